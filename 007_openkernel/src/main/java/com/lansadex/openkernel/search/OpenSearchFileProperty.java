/*
 * Holds one file property as public id, name and value fields.
 */
package com.lansadex.openkernel.search;

public class OpenSearchFileProperty {
   public int propId;
   public String propName;
   public String propValue;

   /**
    * A null propName marks the property as not user-defined, whatever propId holds.
    */
   public boolean isUserDefined() {
      return this.propName != null;
   }
}
