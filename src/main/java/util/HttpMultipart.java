/*
 * Holds one request part of one of three kinds (text, byte array or stream), fixed by the
 * constructor used. HttpAccess reads the kind to choose which getters apply and how the part is
 * framed. Fields that a kind does not use stay null.
 */
package util;

import java.io.InputStream;

public class HttpMultipart {
	public final static int kind_text=1;
	public final static int kind_array=2;
	public final static int kind_stream=3;
	private final int kind;
	private final String name;
	private final String value;
	private final String contentType;
	private final String file;
	private final InputStream inputStream;
	private final byte[] array;
	/**
	 * The part's length: the string length for text, the array length for arrays, and the caller's
	 * value for streams. For a stream this value is used as the part's length, so it must match
	 * the bytes the stream yields.
	 */
	private final long size;
	public HttpMultipart(final String name,final String value,final String contentType)
		{
			this.kind=kind_text;
			this.name=name;
			this.value=value;
			this.contentType=contentType;
			this.file=null;
			this.inputStream=null;
			this.array=null;
			this.size=value.length();
		}
	public HttpMultipart(final String name,final byte[] array,final String contentType)
		{
			this.kind=kind_array;
			this.name=name;
			this.value=null;
			this.contentType=contentType;
			this.file=null;
			this.inputStream=null;
			this.array=array;
			this.size=array.length;
		}
	public HttpMultipart(final String name,final String file,final InputStream inputStream,final long size,final String contentType)
		{
			this.kind=kind_stream;
			this.name=name;
			this.value=null;
			this.contentType=contentType;
			this.file=file;
			this.inputStream=inputStream;
			this.array=null;
			this.size=size;
		}
	public int getKind()
		{
			return this.kind;
		}
	public String getName()
		{
			return this.name;
		}
	public String getValue()
		{
			return this.value;
		}
	public String getFile()
		{
			return this.file;
		}
	public InputStream getInputStream()
		{
			return this.inputStream;
		}
	public byte[] getArray()
		{
			return this.array;
		}
	public long getSize()
		{
			return this.size;
		}
	public String getContentType()
		{
			return this.contentType;
		}
}
