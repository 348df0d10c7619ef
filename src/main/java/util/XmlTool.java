/*
 * Splits XML into a flat list of items without building a tree; each item has a label, a parameter
 * string and raw inner content. process reads bytes and appends to three instance lists, which are
 * read back through count and the getters. The static convertToTable does the same walk over a
 * String and writes each item into a Matrix. Both walks share the helpers: skipInvisible,
 * skipLabel and skipTag measure spans, skipCloseTag finds the matching end tag by counting
 * nesting, and toString decodes entities. Nested elements stay unparsed inside an item's content,
 * so reading deeper levels takes another call on that content.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public class XmlTool
{
	/**
	 * The three lists grow together in tableWrite, one element per parsed item, so equal indexes
	 * describe the same item.
	 */
	private final List<String> label_lst;
	private final List<String> params_lst;
	private final List<byte[]> content_lst;
	
	public XmlTool() {
		this.label_lst = new ArrayList<String>();
		this.params_lst = new ArrayList<String>();
		this.content_lst = new ArrayList<byte[]>();
	}
	
	/**
	 * Nothing clears the lists, so a second call to process adds its items after the first call's
	 * items.
	 */
	public int count() {
		return this.label_lst.size();
	}
	
	/**
	 * An index at or past the end gives an empty string instead of failing; a negative index still
	 * reaches List.get, which throws.
	 */
	public String getLabel(int index) {
		if (index < this.label_lst.size())
			return this.label_lst.get(index);
		return "";
	}
	
	public String getParams(int index) {
		if (index < this.params_lst.size())
			return this.params_lst.get(index);
		return "";
	}
	
	/**
	 * Past the end a new empty array is returned; otherwise the stored array itself is returned,
	 * so changes made by the caller alter the stored content.
	 */
	public byte[] getContent(int index) {
		if (index < this.content_lst.size())
			return this.content_lst.get(index);
		return new byte[0];
	}
	
	/**
	 * Walks the bytes once and appends one item per text run, end tag, processing instruction,
	 * comment or element; an element also consumes its whole body and its closing tag. Example: <a
	 * x="1">hi</a> yields label a, params x="1" and content hi. Returns true on every path that
	 * completes.
	 */
	public boolean process(byte[] xml)
	{
		int position = 0;
		// Anything before the first '<' is dropped, unlike convertToTable, which only skips ahead
		// when it finds an XML declaration.
		while ((position < xml.length) && (xml[position] != '<'))
			position++;
		while (position < xml.length)
		{
			// skipInvisible returns 0 when whitespace runs to the end, so trailing whitespace is
			// not skipped here; the text loop below records it as a text item.
			position += skipInvisible(xml,position);
			// Texto
			int start = position;
			while ((position < xml.length) && (xml[position] != '<'))
				position++;
			// Text items have an empty label and empty content; the decoded text goes into params.
			if (start < position)
				tableWrite(xml, 0,0,xml,start,position - start,xml,0,0);

			int tagstart = position;
			if ((position < xml.length) && (xml[position] == '<'))
			{
				position++;
				// An end tag reached here has no open element at this level. The whole tag text,
				// from '<' through '>', becomes the label, and params are empty.
				if ((position < xml.length) && (xml[position] == '/'))
				{
					position += skipTag(xml,position);
					tableWrite(xml, tagstart,position-tagstart,xml,0,0,xml,0,0);
				}
				else if ((position < xml.length) && (xml[position] == '?'))
				{
					position += skipTag(xml,position);
					tableWrite(xml, 0,1,xml,tagstart,position-tagstart,xml,0,0);
				}
				else if ((position+2 < xml.length) && (xml[position] == '!') && (xml[position+1] == '-') && (xml[position+2] == '-'))
				{
					position += skipTag(xml,position);
					tableWrite(xml, 0,3,xml,tagstart,position-tagstart,xml,0,0);
				}
				else
				{
					// tag
					int nameStart = tagstart + 1;
					// Offset/length
					int offsetLabel, sizeLabel;
					int offsetValue, sizeValue;
					int offsetSubtags = 0, sizeSubtags = 0;
					
					// Get the tag name
					position += skipInvisible(xml,position);
					offsetLabel = position;
					// The name ends at whitespace, '/', '>', quotes or '&'; for <br/> it is br.
					sizeLabel = skipLabel(xml,position);
					position += sizeLabel;
					position += skipInvisible(xml,position);
					// Get the parameters
					offsetValue = position;
					sizeValue = skipTag(xml,position);
					position += sizeValue;
					// skipTag counts through the '>', so the attribute text loses that last byte:
					// for x="1"> the size drops from 6 to 5.
					if (xml[position-1] == '>')
						sizeValue--;
					// Self-closing tag, or find the matching closing tag
					offsetSubtags = position;
					// A '/' right before the '>' marks a self-closing element. The '/' is also cut
					// from params, which leaves size 0 for <br/>, and the content stays empty.
					if (xml[position-2] == '/')
						sizeValue--;
					else
					{
						// Content runs from just after the opening tag up to the '<' of the
						// matching end tag. That end tag is then skipped, so the loop resumes
						// after it.
						sizeSubtags = skipCloseTag(xml,position, xml, offsetLabel, sizeLabel);
						position += sizeSubtags;
						if ((position < xml.length) && (xml[position] == '<'))
						{
							position++;
							position += skipTag(xml,position);
						}
					}
					
					// Write out the table
					tableWrite(xml, offsetLabel,sizeLabel,xml,offsetValue,sizeValue,xml,offsetSubtags,sizeSubtags);
				}
			}
		}
		return true;
	}
		
	/**
	 * True when size characters match at the two offsets; false as soon as either text runs out;
	 * true for a size of 0 or less. The three overloads differ only in their operand types.
	 */
	static private boolean compareString(String strBase, int offsetB, String strTest, int offsetT, int size)
	{
		while (0 < size)
		{
			if (offsetB >= strBase.length())
				return false;
			if (offsetT >= strTest.length())
				return false;
			if (strBase.charAt(offsetB) != strTest.charAt(offsetT))
				return false;
			offsetB++;
			offsetT++;
			size--;
		}
		return true;
	}

	static private boolean compareString(byte[] strBase, int offsetB, String strTest, int offsetT, int size)
	{
		while (0 < size)
		{
			if (offsetB >= strBase.length)
				return false;
			if (offsetT >= strTest.length())
				return false;
			if (strBase[offsetB] != strTest.charAt(offsetT))
				return false;
			offsetB++;
			offsetT++;
			size--;
		}
		return true;
	}
		
	static private boolean compareString(byte[] strBase, int offsetB, byte[] strTest, int offsetT, int size)
	{
		while (0 < size)
		{
			if (offsetB >= strBase.length)
				return false;
			if (offsetT >= strTest.length)
				return false;
			if (strBase[offsetB] != strTest[offsetT])
				return false;
			offsetB++;
			offsetT++;
			size--;
		}
		return true;
	}
		
	/**
	 * Counts leading tab, LF, CR and space characters. Returns 0 both when there are none and when
	 * they run to the end of the input.
	 */
	static private int skipInvisible(String str, int offset)
	{
		int offs = offset;
		while (offset < str.length())
		{
			char chr = str.charAt(offset);
			if ((chr != 9) && (chr != 10) && (chr != 13) && (chr != ' '))
				return offset - offs;
			offset += 1;
		}
		return 0;
	}

	static private int skipInvisible(byte[] str, int offset)
	{
		int offs = offset;
		while (offset < str.length)
		{
			byte chr = str[offset];
			if ((chr != 9) && (chr != 10) && (chr != 13) && (chr != ' '))
				return offset - offs;
			offset += 1;
		}
		return 0;
	}

	/**
	 * A label stops at NUL, whitespace, quotes, '/', '<', '>' or '&'; reaching end of input yields 0.
	 */
	static private int skipLabel(String str, int offset)
	{
		int offs = offset;
		while (offset < str.length())
		{
			char chr = str.charAt(offset);
			if ((chr == 0) || (chr == 13) || (chr == ' ') || (chr == 34) || (chr == '<') || (chr == '>') || (chr == 9) || (chr == 10) || (chr == '&') || (chr == 39) || (chr == '/'))
				return offset - offs;
			offset += 1;
		}
		return 0;
	}

	static private int skipLabel(byte[] str, int offset)
	{
		int offs = offset;
		while (offset < str.length)
		{
			byte chr = str[offset];
			if ((chr == 0) || (chr == 13) || (chr == ' ') || (chr == 34) || (chr == '<') || (chr == '>') || (chr == 9) || (chr == 10) || (chr == '&') || (chr == 39) || (chr == '/'))
				return offset - offs;
			offset += 1;
		}
		return 0;
	}

	/**
	 * Returns the length up to and including the first '>', or 0 when there is none, so callers
	 * move past the tag or not at all.
	 */
	static private int skipTag(String str, int offset)
	{
		int offs = offset;
		while (offset < str.length())
		{
			char chr = str.charAt(offset);
			offset++;
			if (chr == '>')
				return offset-offs;
		}
		return 0;
	}

	static private int skipTag(byte[] str, int offset)
	{
		int offs = offset;
		while (offset < str.length)
		{
			byte chr = str[offset];
			offset++;
			if (chr == '>')
				return offset-offs;
		}
		return 0;
	}

	/**
	 * Scans from just after an opening tag and counts the nesting of tags whose name matches the
	 * label. Each same-named opening tag raises the level, a self-closing one lowers it again, and
	 * each matching end tag lowers it. At level 0 it returns the distance to that end tag's '<';
	 * if the input ends first it returns 0. Example: after <a>, the body <a/></a> gives 4, because
	 * <a/> raises and lowers the level and </a> brings it to 0.
	 */
	static private int skipCloseTag(String strText, int offset, String strLabel, int lblOff, int lblSize)
	{
		int size = 0;
		int level = 1;
		int offs = offset;
		while (offset < strText.length())
		{
			char chr = strText.charAt(offset);
			offset++;
			if (chr == '<')
			{
				if (strText.charAt(offset) == '/')
				{
					int prevOff = offset-1;
					offset++;
					boolean currentlevel = false;
					if (compareString(strText,offset,strLabel,lblOff,lblSize))
					{
						if (level > 0)
							level--;
						if (level == 0)
							currentlevel = true;
						offset += lblSize;
					}
					else
						offset += skipLabel(strText,offset);
					// Skip the end
					offset += skipTag(strText,offset);
					if (currentlevel)
					{
						size = prevOff - offs;
						break;
					}
				}
				else
				{
					boolean currentlevel = false;
					// Nested opening tag with the same label
					offset += skipInvisible(strText,offset);
					if (compareString(strText,offset,strLabel,lblOff,lblSize))
					{
						level++;
						currentlevel = true;
						offset += lblSize;
					}
					else
						offset += skipLabel(strText,offset);
					offset += skipTag(strText,offset);
					if (currentlevel && (level > 0) && (strText.charAt(offset-2) == '/'))
						level--;
				}
			}
		}
		return size;
	}

	/**
	 * Same scan as the String version above, over bytes.
	 */
	static private int skipCloseTag(byte[] strText, int offset, byte[] strLabel, int lblOff, int lblSize)
	{
		int size = 0;
		int level = 1;
		int offs = offset;
		while (offset < strText.length)
		{
			byte chr = strText[offset];
			offset++;
			if (chr == '<')
			{
				if (strText[offset] == '/')
				{
					int prevOff = offset-1;
					offset++;
					boolean currentlevel = false;
					if (compareString(strText,offset,strLabel,lblOff,lblSize))
					{
						if (level > 0)
							level--;
						if (level == 0)
							currentlevel = true;
						offset += lblSize;
					}
					else
						offset += skipLabel(strText,offset);
					// Skip the end
					offset += skipTag(strText,offset);
					if (currentlevel)
					{
						size = prevOff - offs;
						break;
					}
				}
				else
				{
					boolean currentlevel = false;
					// Nested opening tag with the same label
					offset += skipInvisible(strText,offset);
					if (compareString(strText,offset,strLabel,lblOff,lblSize))
					{
						level++;
						currentlevel = true;
						offset += lblSize;
					}
					else
						offset += skipLabel(strText,offset);
					offset += skipTag(strText,offset);
					if (currentlevel && (level > 0) && (strText[offset-2] == '/'))
						level--;
				}
			}
		}
		return size;
	}


	/**
	 * Decodes only the five predefined XML entities; any other '&' is copied as is. Example:
	 * "a&lt;b" becomes "a<b".
	 */
	static private String toString(String str, int offset, int size)
	{
		StringBuilder buffer = new StringBuilder();
		int offsstrlbl = offset;
		int end = size + offset;
		while (offsstrlbl < end)
		{
			char chr = str.charAt(offsstrlbl);
			if (chr == '&')
			{
				if (compareString(str, offsstrlbl, "&lt;", 0, 4))
				{
					buffer.append('<');
					offsstrlbl += 4;
				}
				else if (compareString(str, offsstrlbl, "&amp;", 0, 5))
				{
					buffer.append('&');
					offsstrlbl += 5;
				}
				else if (compareString(str, offsstrlbl, "&gt;", 0, 4))
				{
					buffer.append('>');
					offsstrlbl += 4;
				}
				else if (compareString(str, offsstrlbl, "&quot;", 0, 6))
				{
					buffer.append('"');
					offsstrlbl += 6;
				}
				else if (compareString(str, offsstrlbl, "&apos;", 0, 6))
				{
					buffer.append('\'');
					offsstrlbl += 6;
				}
				else
				{
					buffer.append(chr);
					offsstrlbl++;
				}
			}
			else
			{
				buffer.append(chr);
				offsstrlbl++;
			}
		}
		return buffer.toString();
	}

	/**
	 * Same entity decoding as the String version, with each byte taken as one char.
	 */
	static private String toString(byte[] str, int offset, int size)
	{
		StringBuilder buffer = new StringBuilder();
		int offsstrlbl = offset;
		int end = size + offset;
		while (offsstrlbl < end)
		{
			byte chr = str[offsstrlbl];
			if (chr == '&')
			{
				if (compareString(str, offsstrlbl, "&lt;", 0, 4))
				{
					buffer.append('<');
					offsstrlbl += 4;
				}
				else if (compareString(str, offsstrlbl, "&amp;", 0, 5))
				{
					buffer.append('&');
					offsstrlbl += 5;
				}
				else if (compareString(str, offsstrlbl, "&gt;", 0, 4))
				{
					buffer.append('>');
					offsstrlbl += 4;
				}
				else if (compareString(str, offsstrlbl, "&quot;", 0, 6))
				{
					buffer.append('"');
					offsstrlbl += 6;
				}
				else if (compareString(str, offsstrlbl, "&apos;", 0, 6))
				{
					buffer.append('\'');
					offsstrlbl += 6;
				}
				else
				{
					buffer.append((char)chr);
					offsstrlbl++;
				}
			}
			else
			{
				buffer.append((char)chr);
				offsstrlbl++;
			}
		}
		return buffer.toString();
	}

	/**
	 * Label and params are entity-decoded, while content is copied raw so nested markup stays
	 * intact. The three values are added in that order, and then line() is called.
	 */
	static private void tableWrite(String strText, int lblOff, int lblSize, String strLabel, int likOff, int likSize, String strContent, int cntOff, int cntSize, Matrix array)
	{
		array.add(toString(strText,lblOff,lblSize));
		array.add(toString(strLabel,likOff,likSize));
		array.add(strContent.substring(cntOff,cntOff+cntSize));
		array.line();
	}
	
	/**
	 * Copies the content slice into a new array and appends to all three lists together, which
	 * keeps them index-aligned.
	 */
	private void tableWrite(byte[] strText, int lblOff, int lblSize, byte[] strLabel, int likOff, int likSize, byte[] strContent, int cntOff, int cntSize)
	{
		String tagStr = toString(strText,lblOff,lblSize);
		String paramStr = toString(strLabel,likOff,likSize);
		byte[] contentDat = new byte[cntSize];
		for (int i = 0; i < cntSize; ++i)
			contentDat[i] = strContent[i+cntOff];
		this.label_lst.add(tagStr);
		this.params_lst.add(paramStr);
		this.content_lst.add(contentDat);
	}
	
	/**
	 * Returns the quoted value after the first occurrence of strField, but only when '=' and a
	 * double quote follow it directly. Anything else, such as spaces around '=' or single quotes,
	 * gives an empty string. Example: for id="7" and field id it returns 7.
	 */
	static public String param(String strParam, String strField)
	{
		int offset = strParam.indexOf(strField);
		if (offset >= 0)
		{
			offset += strField.length();
			if (strParam.length() > offset)
			{
				if (strParam.charAt(offset) == '=')
				{
					offset += 1;
					if (strParam.length() > offset)
					{
						if (strParam.charAt(offset) == '"')
						{
							offset += 1;
							int endPos = strParam.indexOf("\"",offset);
							if (endPos >= 0)
								return strParam.substring(offset,endPos);
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * String counterpart of process that writes each item into array instead of the instance
	 * lists. When the text does not begin with '<', the leading text is kept unless an XML
	 * declaration starting with <?xm appears later, in which case parsing starts there.
	 */
	static public boolean convertToTable(String strText, Matrix array)
	{
		int position = 0;
		// Not starting with a tag: look for the XML declaration
		if ((position < strText.length()) && (strText.charAt(position) != '<'))
		{
			// Stops five short of the end so the four-character look-ahead stays in range; if
			// "<?xm" is not found, parsing starts from the beginning.
			int max = strText.length()-5;
			while (position < max)
			{
				if ((strText.charAt(position) == '<') && (strText.charAt(position+1) == '?') && (strText.charAt(position+2) == 'x') && (strText.charAt(position+3) == 'm'))
					break;
				position++;
			}
			if (position >= max)
				position = 0;
		}
		while (position < strText.length())
		{
			position += skipInvisible(strText, position);
			// Texto
			int start = position;
			while ((position < strText.length()) && (strText.charAt(position) != '<'))
				position++;
			if (start < position)
				tableWrite(strText, 0, 0, strText, start, position - start, strText, 0, 0, array);

			int tagstart = position;
			if ((position < strText.length()) && (strText.charAt(position) == '<'))
			{
				position++;
				if ((position < strText.length()) && (strText.charAt(position) == '/'))
				{
					position += skipTag(strText, position);
					tableWrite(strText, tagstart, position - tagstart, strText, 0, 0, strText, 0, 0, array);
				} else if ((position < strText.length()) && (strText.charAt(position) == '?')) {
					// The label here is the literal ?, and for comments below it is !, since only
					// one character of "!--" is taken.
					position += skipTag(strText, position);
					tableWrite("?", 0, 1, strText, tagstart, position - tagstart, strText, 0, 0, array);
				} else if ((position + 2 < strText.length()) && (strText.charAt(position) == '!') && (strText.charAt(position + 1) == '-') && (strText.charAt(position + 2) == '-')) {
					position += skipTag(strText, position);
					tableWrite("!--", 0, 1, strText, tagstart, position - tagstart, strText, 0, 0, array);
				} else {
					// tag
					int nameStart = tagstart + 1;
					// Offset/length
					int offsetLabel, sizeLabel;
					int offsetValue, sizeValue;
					int offsetSubtags = 0, sizeSubtags = 0;

					// Get the tag name
					position += skipInvisible(strText, position);
					offsetLabel = position;
					sizeLabel = skipLabel(strText, position);
					position += sizeLabel;
					position += skipInvisible(strText, position);
					// Get the parameters
					offsetValue = position;
					sizeValue = skipTag(strText, position);
					position += sizeValue;
					if (strText.charAt(position - 1) == '>')
						sizeValue--;
					// Self-closing tag, or find the matching closing tag
					offsetSubtags = position;
					if (strText.charAt(position - 2) == '/')
						sizeValue--;
					else
					{
						// As in process, content ends at the '<' of the matching end tag, and that
						// end tag is skipped right after.
						sizeSubtags = skipCloseTag(strText, position, strText, offsetLabel, sizeLabel);
						position += sizeSubtags;
						if ((position < strText.length()) && (strText.charAt(position) == '<'))
						{
							position++;
							position += skipTag(strText, position);
						}
					}

					// Write out the table
					tableWrite(strText, offsetLabel, sizeLabel, strText, offsetValue, sizeValue, strText, offsetSubtags, sizeSubtags, array);
				}
			}
		}
		return true;
	}
	


}
