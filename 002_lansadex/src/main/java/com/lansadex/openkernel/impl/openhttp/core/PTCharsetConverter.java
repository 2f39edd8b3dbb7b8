/*
 * Scans the start of an HTML byte buffer for a META tag that declares a content type with a
 * charset, and separately detects a Unicode byte-order mark. A static graph of FSMState objects,
 * wired once in the static initializer, drives GetCharsetFromMetaTag. Each byte goes through
 * NextState, and the method watches for particular states to record where a tag begins, where a
 * charset value starts and ends, and where a tag closes. When a content-type tag closes with a
 * captured value, the trimmed value is returned. On request, that tag is also overwritten in place
 * so it becomes an HTML comment. CheckBOM works on its own, comparing the leading bytes with fixed
 * BOM patterns and returning a charset name or null.
 */
package com.lansadex.openkernel.impl.openhttp.core;

import com.lansadex.openfoundation.util.XPArray;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPEncoding;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openkernel.impl.util.FSMState;
import com.lansadex.openkernel.impl.util.FSMTransition;

/**
 * Finite state machine that parses HTML text and checks for a META charset.
 * 
 */
public class PTCharsetConverter extends PTOpenHttpBaseObject
{

	/**
	 * The states form one graph held in static fields, so every converter instance walks the same
	 * transitions. The numeric suffixes are only labels. Each Set call below gives a state's
	 * explicit transitions, then the state taken for any other character.
	 */
	private static final FSMState STATE_0 = new FSMState();
	private static final FSMState STATE_1 = new FSMState();
	private static final FSMState STATE_3 = new FSMState();
	private static final FSMState STATE_4 = new FSMState();
	private static final FSMState STATE_5 = new FSMState();
	private static final FSMState STATE_6 = new FSMState();
	private static final FSMState STATE_7 = new FSMState();
	private static final FSMState STATE_8 = new FSMState();
	private static final FSMState STATE_9 = new FSMState();
	private static final FSMState STATE_10 = new FSMState();
	private static final FSMState STATE_11 = new FSMState();
	private static final FSMState STATE_12 = new FSMState();
	private static final FSMState STATE_13 = new FSMState();
	private static final FSMState STATE_14 = new FSMState();
	private static final FSMState STATE_15 = new FSMState();
	private static final FSMState STATE_50 = new FSMState();
	private static final FSMState STATE_51 = new FSMState();
	private static final FSMState STATE_59 = new FSMState();
	private static final FSMState STATE_60 = new FSMState();
	private static final FSMState STATE_61 = new FSMState();
	private static final FSMState STATE_62 = new FSMState();
	private static final FSMState STATE_63 = new FSMState();
	private static final FSMState STATE_91 = new FSMState();
	private static final FSMState STATE_104 = new FSMState();
	private static final FSMState STATE_186 = new FSMState();
	private static final FSMState STATE_187 = new FSMState();
	private static final FSMState STATE_188 = new FSMState();
	private static final FSMState STATE_189 = new FSMState();
	private static final FSMState STATE_190 = new FSMState();
	private static final FSMState STATE_191 = new FSMState();
	private static final FSMState STATE_192 = new FSMState();
	private static final FSMState STATE_193 = new FSMState();
	private static final FSMState STATE_194 = new FSMState();
	private static final FSMState STATE_195 = new FSMState();
	private static final FSMState STATE_196 = new FSMState();
	private static final FSMState STATE_197 = new FSMState();
	private static final FSMState STATE_198 = new FSMState();
	private static final FSMState STATE_199 = new FSMState();
	private static final FSMState STATE_200 = new FSMState();
	private static final FSMState STATE_203 = new FSMState();
	private static final FSMState STATE_206 = new FSMState();
	private static final FSMState STATE_207 = new FSMState();
	private static final FSMState STATE_208 = new FSMState();
	private static final FSMState STATE_211 = new FSMState();
	private static final FSMState STATE_212 = new FSMState();
	private static final FSMState STATE_213 = new FSMState();
	private static final FSMState STATE_214 = new FSMState();
	private static final FSMState STATE_215 = new FSMState();
	private static final FSMState STATE_216 = new FSMState();
	private static final FSMState STATE_217 = new FSMState();
	private static final FSMState STATE_218 = new FSMState();
	private static final FSMState STATE_219 = new FSMState();
	private static final FSMState STATE_221 = new FSMState();
	private static final FSMState STATE_222 = new FSMState();
	private static final FSMState STATE_223 = new FSMState();
	private static final FSMState STATE_224 = new FSMState();
	private static final FSMState STATE_225 = new FSMState();
	private static final FSMState STATE_226 = new FSMState();
	private static final FSMState STATE_227 = new FSMState();
	private static final FSMState STATE_228 = new FSMState();
	private static final FSMState STATE_229 = new FSMState();
	private static final FSMState STATE_230 = new FSMState();
	private static final FSMState STATE_231 = new FSMState();
	private static final FSMState STATE_232 = new FSMState();
	private static final FSMState STATE_233 = new FSMState();
	private static final FSMState STATE_234 = new FSMState();

	static 
	{
		// Outside any tag: only '<' leaves, so text between tags stays here.
		STATE_0.Set( new FSMTransition[] { new FSMTransition( '<', STATE_1), }, 
				STATE_0 ); //1
		// Just after '<': spaces loop back here, 'M' starts matching META, '!' a possible comment,
		// and anything else is an ordinary tag handled by STATE_50.
		STATE_1.Set( new FSMTransition[] { new FSMTransition( 'M', STATE_186), 
				new FSMTransition( '!', STATE_59), 
				new FSMTransition( ' ', STATE_1), }, 
				STATE_50 ); //2
		// STATE_3 to STATE_13 spell ONTENT-TYPE after the 'C' read in STATE_206, STATE_207,
		// STATE_208 or STATE_211. Any mismatch falls back to STATE_190 to look for the next
		// attribute, while '<' and '>' leave the tag.
		STATE_3.Set( new FSMTransition[] { new FSMTransition( 'O', STATE_4), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //3
		STATE_4.Set( new FSMTransition[] { new FSMTransition( 'N', STATE_5), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //4
		STATE_5.Set( new FSMTransition[] { new FSMTransition( 'T', STATE_6), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //5
		STATE_6.Set( new FSMTransition[] { new FSMTransition( 'E', STATE_7), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //6
		STATE_7.Set( new FSMTransition[] { new FSMTransition( 'N', STATE_8), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //7
		STATE_8.Set( new FSMTransition[] { new FSMTransition( 'T', STATE_9), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //8
		STATE_9.Set( new FSMTransition[] { new FSMTransition( '-', STATE_10), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //9
		STATE_10.Set( new FSMTransition[] { new FSMTransition( 'T', STATE_11), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //10
		STATE_11.Set( new FSMTransition[] { new FSMTransition( 'Y', STATE_12), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //11
		STATE_12.Set( new FSMTransition[] { new FSMTransition( 'P', STATE_13), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //12
		STATE_13.Set( new FSMTransition[] { new FSMTransition( 'E', STATE_14), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //13
		// After CONTENT-TYPE, a quote or a space is needed to reach STATE_15, the state the method
		// takes as proof of a content-type tag. A '>' directly after the value ends the tag
		// without setting that flag.
		STATE_14.Set( new FSMTransition[] { new FSMTransition( '\'', STATE_15), 
				new FSMTransition( '"', STATE_15), 
				new FSMTransition( ' ', STATE_15), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //14
		// STATE_15 has the same exits as STATE_190, so once the flag is set, scanning goes on with
		// the remaining attributes.
		STATE_15.Set( new FSMTransition[] { new FSMTransition( 'C', STATE_191), 
				new FSMTransition( 'H', STATE_225), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( 'N', STATE_221), }, 
				STATE_190 ); //15
		// Inside any tag that is neither META nor a comment: only '<' or '>' leave.
		STATE_50.Set( new FSMTransition[] { new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_50 ); //16
		// One character past '>': a following '<' starts a new tag, anything else is text.
		STATE_51.Set( new FSMTransition[] { new FSMTransition( '<', STATE_1), }, 
				STATE_0 ); //17
		// STATE_59 and STATE_60 need two dashes after '<!' to enter a comment; otherwise the
		// construct is treated as an ordinary tag.
		STATE_59.Set( new FSMTransition[] { new FSMTransition( '-', STATE_60), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_50 ); //18
		STATE_60.Set( new FSMTransition[] { new FSMTransition( '-', STATE_91), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_50 ); //19
		// STATE_61, STATE_62, STATE_63 and STATE_91 form the comment body. No transition leads
		// back to STATE_1 until '--' and then '>' are read, so META text inside a comment is never
		// matched. Extra dashes before the '>' keep STATE_63.
		STATE_61.Set( new FSMTransition[] { new FSMTransition( '-', STATE_62), }, 
				STATE_61 ); //20
		STATE_62.Set( new FSMTransition[] { new FSMTransition( '-', STATE_63), }, 
				STATE_61 ); //21
		STATE_63.Set( new FSMTransition[] { new FSMTransition( '>', STATE_104), 
				new FSMTransition( '-', STATE_63), }, 
				STATE_61 ); //22
		STATE_91.Set( new FSMTransition[] { new FSMTransition( '-', STATE_62), }, 
				STATE_61 ); //23
		STATE_104.Set( new FSMTransition[] { new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_50 ); //24
		// STATE_186 to STATE_189 match 'ETA ' after '<M'. A META followed by anything other than a
		// space becomes an ordinary tag.
		STATE_186.Set( new FSMTransition[] { new FSMTransition( 'E', STATE_187), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_50 ); //25
		STATE_187.Set( new FSMTransition[] { new FSMTransition( 'T', STATE_188), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_50 ); //26
		STATE_188.Set( new FSMTransition[] { new FSMTransition( 'A', STATE_189), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_50 ); //27
		STATE_189.Set( new FSMTransition[] { new FSMTransition( ' ', STATE_190), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_50 ); //28
		// Inside a META tag, between attributes: 'C' may start CONTENT, 'H' HTTP-EQUIV and 'N'
		// NAME, and every other character keeps scanning here. STATE_15 and STATE_218 repeat this
		// transition list, so they behave the same way.
		STATE_190.Set( new FSMTransition[] { new FSMTransition( 'C', STATE_191), 
				new FSMTransition( 'H', STATE_225), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( 'N', STATE_221), }, 
				STATE_190 ); //29
		// STATE_191 to STATE_196 spell ONTENT after 'C'.
		STATE_191.Set( new FSMTransition[] { new FSMTransition( 'O', STATE_192), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //30
		STATE_192.Set( new FSMTransition[] { new FSMTransition( 'N', STATE_193), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //31
		// Inside a single-quoted value, ';' starts a parameter. The closing quote returns to
		// attribute scanning with no charset captured.
		STATE_193.Set( new FSMTransition[] { new FSMTransition( 'T', STATE_194), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //32
		// Unquoted value: a space ends it, and ';' starts a parameter.
		STATE_194.Set( new FSMTransition[] { new FSMTransition( 'E', STATE_195), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //33
		STATE_195.Set( new FSMTransition[] { new FSMTransition( 'N', STATE_196), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //34
		STATE_196.Set( new FSMTransition[] { new FSMTransition( 'T', STATE_197), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //35
		STATE_197.Set( new FSMTransition[] { new FSMTransition( '=', STATE_198), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( ' ', STATE_197), }, 
				STATE_190 ); //36
		STATE_198.Set( new FSMTransition[] { new FSMTransition( ';', STATE_212), 
				new FSMTransition( '\'', STATE_199), 
				new FSMTransition( '"', STATE_200), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( ' ', STATE_198), }, 
				STATE_203 ); //37
		STATE_199.Set( new FSMTransition[] { new FSMTransition( ';', STATE_214), 
				new FSMTransition( '\'', STATE_190), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_199 ); //38
		STATE_200.Set( new FSMTransition[] { new FSMTransition( ';', STATE_216), 
				new FSMTransition( '"', STATE_190), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_200 ); //39
		STATE_203.Set( new FSMTransition[] { new FSMTransition( ';', STATE_212), 
				new FSMTransition( ' ', STATE_190), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_203 ); //40
		STATE_206.Set( new FSMTransition[] { new FSMTransition( 'C', STATE_3), 
				new FSMTransition( '\'', STATE_207), 
				new FSMTransition( '"', STATE_208), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( ' ', STATE_206), }, 
				STATE_211 ); //41
		STATE_207.Set( new FSMTransition[] { new FSMTransition( 'C', STATE_3), 
				new FSMTransition( '\'', STATE_190), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_207 ); //42
		STATE_208.Set( new FSMTransition[] { new FSMTransition( 'C', STATE_3), 
				new FSMTransition( '"', STATE_190), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_208 ); //43
		STATE_211.Set( new FSMTransition[] { new FSMTransition( 'C', STATE_3), 
				new FSMTransition( ' ', STATE_190), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_211 ); //44
		STATE_212.Set( new FSMTransition[] { new FSMTransition( '=', STATE_213), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_212 ); //45
		STATE_213.Set( new FSMTransition[] { new FSMTransition( ' ', STATE_218), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_219), }, 
				STATE_213 ); //46
		STATE_214.Set( new FSMTransition[] { new FSMTransition( '=', STATE_215), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_214 ); //47
		STATE_215.Set( new FSMTransition[] { new FSMTransition( '\'', STATE_218), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_215 ); //48
		STATE_216.Set( new FSMTransition[] { new FSMTransition( '=', STATE_217), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_216 ); //49
		STATE_217.Set( new FSMTransition[] { new FSMTransition( '"', STATE_218), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_217 ); //50
		STATE_218.Set( new FSMTransition[] { new FSMTransition( 'C', STATE_191), 
				new FSMTransition( 'H', STATE_225), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( 'N', STATE_221), }, 
				STATE_190 ); //51
		STATE_219.Set( new FSMTransition[] { new FSMTransition( '<', STATE_1), }, 
				STATE_0 ); //52
		STATE_221.Set( new FSMTransition[] { new FSMTransition( 'A', STATE_222), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //53
		STATE_222.Set( new FSMTransition[] { new FSMTransition( 'M', STATE_223), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //54
		STATE_223.Set( new FSMTransition[] { new FSMTransition( 'E', STATE_224), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //55
		STATE_224.Set( new FSMTransition[] { new FSMTransition( '=', STATE_206), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( ' ', STATE_224), }, 
				STATE_190 ); //56
		STATE_225.Set( new FSMTransition[] { new FSMTransition( 'T', STATE_226), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //57
		STATE_226.Set( new FSMTransition[] { new FSMTransition( 'T', STATE_227), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //58
		STATE_227.Set( new FSMTransition[] { new FSMTransition( 'P', STATE_228), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //59
		STATE_228.Set( new FSMTransition[] { new FSMTransition( '-', STATE_229), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //60
		STATE_229.Set( new FSMTransition[] { new FSMTransition( 'E', STATE_230), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //61
		STATE_230.Set( new FSMTransition[] { new FSMTransition( 'Q', STATE_231), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //62
		STATE_231.Set( new FSMTransition[] { new FSMTransition( 'U', STATE_232), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //63
		STATE_232.Set( new FSMTransition[] { new FSMTransition( 'I', STATE_233), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //64
		STATE_233.Set( new FSMTransition[] { new FSMTransition( 'V', STATE_234), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), }, 
				STATE_190 ); //65
		STATE_234.Set( new FSMTransition[] { new FSMTransition( '=', STATE_206), 
				new FSMTransition( '<', STATE_1), 
				new FSMTransition( '>', STATE_51), 
				new FSMTransition( ' ', STATE_234), }, 
				STATE_190 ); //66
	}	
	
	public PTCharsetConverter(PTOpenHttpService s)
	{
		super(s);
	}

	/**
	 * Indicates whether the object is correctly initialized.
	 */
	public boolean IsValid()
	{
		// Delegates to CheckState on the start state. The graph is static, so every instance gets
		// the same answer.
		return PTCharsetConverter.STATE_0.CheckState();
	}
	
	/**
	 * Limit in bytes, not characters, on how far into the buffer the search goes; shorter buffers
	 * are scanned in full.
	 */
	private static final int CHARSET_MAX_SCAN = 1024;

	/**
	 * Returns the trimmed charset of the first META tag within the limit that is marked as
	 * content-type, or an empty string. With bRemoveTag set, that tag is rewritten inside
	 * arrBuffer, so the caller's array is changed. A null buffer fails at arrBuffer.length.
	 */
	public String GetCharsetFromMetaTag(byte[] arrBuffer, boolean bRemoveTag)
	{
		// Charset text captured for the current tag; cleared at each tag end so a value from an
		// unrelated tag is not returned.
		String cstrCharset = "";
		// Set when STATE_15 is seen. Both this flag and the captured charset survive until the tag
		// closes, so the charset may appear before or after the content-type attribute in the same
		// tag.
		boolean bIsContentTypeTag = false;
		
		// Index of the first charset byte, one past '='. It is always at least 1 once set, so zero
		// can mean not yet found.
		int posCharset = 0;
		// Index where STATE_1 was last entered: the '<', or the last space following it.
		int posTagBegin = 0;
		int posTagEnd = 0;
		
		// The current state lives in this local, so each call starts afresh from the start state.
		FSMState state = PTCharsetConverter.STATE_0;
		// only check the first CHARSET_MAX_SCAN characters...
		// anything after that is too far down to be a meta tag
		int lBufferIn = arrBuffer.length;
		if (lBufferIn > PTCharsetConverter.CHARSET_MAX_SCAN)
		{
			lBufferIn = PTCharsetConverter.CHARSET_MAX_SCAN;
		}
		for (int lChar = 0; lChar < lBufferIn; lChar++)
		{
			// The cast sign-extends, so bytes 0x80 and above become chars from 0xFF80 up. UTF-16
			// text puts zero bytes between letters. Neither matches any transition, so only
			// byte-per-character text can be recognised.
			char chThis = (char)arrBuffer[lChar];
			state = state.NextState(chThis, false);
			if (state == PTCharsetConverter.STATE_1)
			{
				posTagBegin = lChar;
			}
			// are we in something that looks like the end of charset?
			if ((state == PTCharsetConverter.STATE_218 || state == PTCharsetConverter.STATE_219) && posCharset > 0 && lChar > posCharset)
			{
				int iCharsetLen;

				// The length runs from the byte after '=' up to, but not including, the
				// terminator. With '=' at 40, posCharset is 41, and a closing quote at 46 gives 5
				// bytes, e.g. 'utf-8'. The lChar > posCharset test drops an empty value such as '=
				// ' or '=""'.
				iCharsetLen = lChar - posCharset;
				byte[] arrCharset = new byte[iCharsetLen];
				XPArray.Copy(arrBuffer, posCharset, arrCharset, 0, iCharsetLen);
				// Decoded as UTF-8; for ASCII names this yields the same text the state machine
				// matched.
				cstrCharset = XPEncoding.GetString(arrCharset, "UTF-8");
			}
			// at the end of the HTML tag (STATE_51 or STATE_219):
			// if this tag was a content type tag with a charset, we're done
			if (state == PTCharsetConverter.STATE_51 || state == PTCharsetConverter.STATE_219)
			{
				// lChar is the '>' here, so posTagEnd is two bytes before it. The rewrite below
				// writes '--' into those two bytes and leaves the '>' to close the comment. With
				// '<' at 0 and '>' at 30, posTagEnd is 28, bytes 1 to 3 become '!--', and bytes 28
				// to 29 become '--'.
				posTagEnd = lChar - 2;
				// there is a contentType & we have a charset...
				if (bIsContentTypeTag == true)
				{
					if (null != cstrCharset)
					{
						if (!bRemoveTag)
						{
							return XPStringUtility.Trim(cstrCharset);
						}
						// With fewer than four bytes between the two ends, the opening and closing
						// markers would overlap, so such a tag is left unchanged.
						if (posTagEnd - posTagBegin < 4)
						{
							return XPStringUtility.Trim(cstrCharset); // tag is too small to turn into a comment
						}
						// turn the tag into an HTML comment
						arrBuffer[posTagBegin+1] = XPConvert.ToByte('!');
						arrBuffer[posTagBegin+2] = XPConvert.ToByte('-');
						arrBuffer[posTagBegin+3] = XPConvert.ToByte('-');
						arrBuffer[posTagEnd] = XPConvert.ToByte('-');
						arrBuffer[posTagEnd+1] = XPConvert.ToByte('-');
						return XPStringUtility.Trim(cstrCharset);
					}
					else
					{
						// there was a contentType and we
						// didn't get a charset, so keep looking
						bIsContentTypeTag = false;
					}
				}
				// zero tag stuff if we fall here
				posCharset = 0;
				// Clearing here discards a charset found in a tag that did not prove to be a
				// content-type tag, so it cannot pair with a later tag.
				cstrCharset = "";
			}
			// STATE_213, STATE_215 and STATE_217 loop on themselves for each value character. The
			// zero check keeps posCharset at the first byte after '=' instead of moving it forward
			// on every character.
			if ((state == PTCharsetConverter.STATE_213 || state == PTCharsetConverter.STATE_215 || state == PTCharsetConverter.STATE_217) &&
				0 == posCharset)
			{
				// we just entered the equals state.. whatever follows this
				// equals sign is the charset value.
				posCharset = lChar+1;
			}
			if (state == PTCharsetConverter.STATE_15)
			{
				// yep, it's a content type tag!
				bIsContentTypeTag = true;
			}
		}
		// Reached when no content-type tag closed within the limit. The result is then empty, or
		// the charset of a tag still open when the scan stopped.
		return XPStringUtility.Trim(cstrCharset);	
	}


	/**
	*
	* if BOM does not exist, function returns null
	* 
	* 00 00 FE FF	UTF-32 (big endian)
	* FF FE 00 00	UTF-32 (little endian)
	* FE FF	UTF-16 (big endian)
	* FF FE	UTF-16 (little endian)
	* EF BB BF	UTF-8
	* 
	* order of byte consideration is important; must check for  
	* UTF-32 first and UTF-16 second.
	*
	*/
	public String CheckBOM(byte[] arrbyteBuffer)
	{
		Logger.FunctionBegin( "CheckBOM" );
		
		// pBOM refers to the caller's array; nothing is written to it.
		byte[] pBOM = arrbyteBuffer;
		
		if ( pBOM != null )
		{
			// The UTF-32 patterns come first because FF FE 00 00 begins with the UTF-16LE mark FF
			// FE and would otherwise be reported as UTF-16LE.
			if ( pBOM.length >= 4 )
			{
				if ( pBOM[0] == (byte)0x00 && pBOM[1] == (byte)0x00 && pBOM[2] == (byte)0xFE && pBOM[3] == (byte)0xFF )
				{
					Logger.Debug( "CheckBOM() returning UTF-32BE." );
					return "UTF-32BE";
				}
				else if ( pBOM[0] == (byte)0xFF && pBOM[1] == (byte)0xFE && pBOM[2] == (byte)0x00 && pBOM[3] == (byte)0x00 )
				{
					Logger.Debug( "CheckBOM() returning UTF-32LE." );
					return "UTF-32LE";
				}
			}
			// These two-byte checks also run for longer buffers whose first four bytes matched no
			// UTF-32 mark.
			if ( pBOM.length >= 2 )
			{
				if ( pBOM[0] == (byte)0xFE && pBOM[1] == (byte)0xFF )
				{
					Logger.Debug( "CheckBOM() returning UTF-16BE." );
					return "UTF-16BE";
				}
				else if ( pBOM[0] == (byte)0xFF && pBOM[1] == (byte)0xFE )
				{
					Logger.Debug( "CheckBOM() returning UTF-16LE." );
					return "UTF-16LE";
				}
			}
			// UTF-8 needs three bytes. Its lead byte EF matches neither UTF-16 mark, so testing it
			// last changes no result.
			if ( pBOM.length >= 3 )
			{
				if ( pBOM[0] == (byte)0xEF && pBOM[1] == (byte)0xBB && pBOM[2] == (byte)0xBF )
				{
					Logger.Debug( "CheckBOM() returning UTF-8." );
					return "UTF-8";
				}
			}
		}
		
		Logger.Debug( "CheckBOM() found no BOM.");
		// Null for a null buffer, a buffer under two bytes, or any other leading bytes. Every
		// non-null return is one of the five standard charset names above.
		return null;
	}


}
