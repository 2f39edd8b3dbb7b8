package com.lansadex.openkernel.search;

/** The superclass of all the mapping document classes */

public abstract interface ISearchMappingDoc extends ISearchDoc
{
    public abstract String GetKeyField();

    public abstract String GetNameSpace();

    public abstract String GetKeyFieldName();

    public abstract String GetNameSpaceFieldName();

    public abstract String GetTargetFieldName();
}
