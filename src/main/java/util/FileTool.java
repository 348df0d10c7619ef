/*
 * Translates file paths between a neutral "universal" form and the naming rules of several file
 * system types, and adds general file helpers. Going to a local form splits the path on
 * File.separatorChar, escapes each forbidden character of each piece as an &xx; or &xxxx; hex
 * code, and rejoins the pieces; going back decodes those codes. The detected OS type is computed
 * once and kept in a static field. The remaining methods load, save and copy file contents,
 * compute a CRC through Crc, map extensions to MIME types, build four-level directory names from
 * an integer and make temporary paths.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File utilities.
 */
public class FileTool
{
	// File System Types
	public enum OSType { Unix, Windows, MacOS, Sofs, Box, Other }
	/**
	 * Fixed base for temporary paths; it ends with "/" so temporaryPath can append a generated
	 * name directly.
	 */
	private static final String tmpdir = "/tmp/";
	/**
	 * Cache filled by the first getOperatingSystemType call. Concurrent first calls may each
	 * compute it, but they store the same value.
	 */
	private static OSType currentOSType = null;

	//---------------------------------------------------------------------  Operating system type

	// Operating system type detection
	public  static OSType getOperatingSystemType()
		{
			if (currentOSType == null)
			{
				// "generic" is the fallback when the property is absent; it matches no test below
				// and yields Other. Lowercasing with Locale.ENGLISH avoids locale-specific case
				// rules such as the Turkish dotless i.
				String OS = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);

				// Mac is tested before Windows because "darwin" contains "win" and would otherwise
				// be taken for Windows.
				if ((OS.contains("mac")) || (OS.contains("darwin")))
				{
					currentOSType = OSType.MacOS;
				}
				else if (OS.contains("win"))
					currentOSType = OSType.Windows;
				else if (OS.contains("nux"))
					currentOSType = OSType.Unix;
				else
					currentOSType = OSType.Other;
			}
			return currentOSType;
		}

	//---------------------------------------------------------------------  Convert Universal / Local

	// Pathnames Universal to Local
	public  static String pathUniversalToLocal(String path)
		{ return pathUniversalToLocal(path, getOperatingSystemType()); }

	/**
	 * Other returns the path unchanged. A null ostype makes the enum switch throw
	 * NullPointerException.
	 */
	public  static String pathUniversalToLocal(String path, OSType ostype)
		{
			switch (ostype)
			{
				case Unix:
					return pathUniversalToUnix(path);
				case Windows:
					return pathUniversalToWindows(path);
				case MacOS:
					return pathUniversalToMacOS(path);
				case Sofs:
					return pathUniversalToSofs(path);
				case Box:
					return pathUniversalToBox(path);
				case Other:
				default:
					return path;
			}
		}

	// Pathnames Local to Universal
	public  static String pathLocalToUniversal(String path)
		{ return pathLocalToUniversal(path, getOperatingSystemType()); }

	/**
	 * Mirror of pathUniversalToLocal. Local names are decoded by the same filenameLocalToUniversal
	 * whatever the OS type, because the escape format does not depend on the target.
	 */
	public  static String pathLocalToUniversal(String path, OSType ostype)
		{
			switch (ostype)
			{
				case Unix:
					return pathUnixToUniversal(path);
				case Windows:
					return pathWindowsToUniversal(path);
				case MacOS:
					return pathMacOSToUniversal(path);
				case Sofs:
					return pathSofsToUniversal(path);
				case Box:
					return pathBoxToUniversal(path);
				case Other:
				default:
					return path;
			}
		}

	//---------------------------------------------------------------------

	// Pathname Universal to Unix
	public  static String pathUniversalToUnix(String path)
		{
			// Empty pieces are kept, so "/a//b" splits into "", "a", "", "b". With index and count
			// the first and last empty pieces stay empty while the middle one becomes "&empty;",
			// giving "/a/&empty;/b".
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();

			int index = 0;
			for (String filename : original)
			{
				// A separator goes only between pieces, so N pieces give N-1 separators and
				// leading or trailing separators come back from the empty end pieces.
				if (index > 0)
					result.append(File.separatorChar);
				result.append(filenameUniversalToUnixMacOS(filename, index, original.size()));
				index++;
			}
			return result.toString();
		}

	// Pathname Universal to Windows
	public  static String pathUniversalToWindows(String path)
		{
			// Same split and rejoin as the Unix version. Passing index also lets a first piece
			// such as "C:" through as a drive name.
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();

			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
					result.append(File.separatorChar);
				result.append(filenameUniversalToWindows(filename, index, original.size()));
				index++;
			}
			return result.toString();
		}

	// Pathname Universal to macOS
	public  static String pathUniversalToMacOS(String path)
		{
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();

			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
					result.append(File.separatorChar);
				result.append(filenameUniversalToUnixMacOS(filename, index, original.size()));
				index++;
			}
			return result.toString();
		}

	// Pathname Universal to Sofs
	public  static String pathUniversalToSofs(String path)
		{
			// Same rejoin pattern, escaping with the Sofs character rules.
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();
			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
					result.append(File.separatorChar);
				result.append(filenameUniversalToSofs(filename, index, original.size()));
				index++;
			}
			return result.toString();
		}

	// Pathname Universal to Box
	public  static String pathUniversalToBox(String path)
		{
			// Same rejoin pattern, escaping with the Box character rules.
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();
			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
					result.append(File.separatorChar);
				result.append(filenameUniversalToBox(filename, index, original.size()));
				index++;
			}
			return result.toString();
		}

	//---------------------------------------------------------------------

	// Pathname Unix to Universal
	public  static String pathUnixToUniversal(String path)
		{
			// Every piece is decoded the same way whatever its position, so "/a/&empty;/b" becomes
			// "/a//b" again.
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();

			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
				{
					result.append(File.separatorChar);
				}
				result.append(filenameUnixToUniversal(filename));
				index++;
			}
			return result.toString();
		}

	// Pathname Windows to Universal
	public  static String pathWindowsToUniversal(String path)
		{
			// Same loop as pathUnixToUniversal; all five reverse conversions end up in
			// filenameLocalToUniversal.
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();

			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
				{
					result.append(File.separatorChar);
				}
				result.append(filenameWindowsToUniversal(filename));
				index++;
			}
			return result.toString();
		}

	// Pathname macOS to Universal
	public  static String pathMacOSToUniversal(String path)
		{
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();

			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
				{
					result.append(File.separatorChar);
				}
				result.append(filenameMacOSToUniversal(filename));
				index++;
			}
			return result.toString();
		}

	// Pathname Sofs to Universal
	public  static String pathSofsToUniversal(String path)
		{
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();

			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
				{
					result.append(File.separatorChar);
				}
				result.append(filenameSofsToUniversal(filename));
				index++;
			}
			return result.toString();
		}

	// Pathname Box to Universal
	public  static String pathBoxToUniversal(String path)
		{
			List<String> original = pathAsStrings(path);
			StringBuilder result = new StringBuilder();

			int index = 0;
			for (String filename : original)
			{
				if (index > 0)
				{
					result.append(File.separatorChar);
				}
				result.append(filenameBoxToUniversal(filename));
				index++;
			}
			return result.toString();
		}

	//---------------------------------------------------------------------

	public  static List<String> pathAsStrings(String path)
		{
			// The split uses only File.separatorChar, so the other slash stays inside a piece and
			// is left to the per-character rules. A null path throws NullPointerException.
			List<String> list = new ArrayList<String>();
			StringBuilder buffer = new StringBuilder();

			for (int i = 0; i < path.length(); i++)
			{
				char c = path.charAt(i);
				if (c == File.separatorChar)
				{
					list.add(buffer.toString());
					buffer = new StringBuilder();
				}
				else
					buffer.append(c);
			}
			// The last piece is always added, so "" gives one empty piece and "a/" gives "a" and
			// "". The list is therefore never empty.
			list.add(buffer.toString());
			return list;
		}

	//--- Convert filename from Global to Unix

	public  static String filenameUniversalToUnix(String filename)
		{ return filenameUniversalToUnixMacOS(filename, 1, 2); }

	//--- Convert filename from Global to macOS filename

	public  static String filenameUniversalToMacOS(String filename)
		{ return filenameUniversalToUnixMacOS(filename, 1, 2); }

	private static String filenameUniversalToUnixMacOS(String filename, int index, int count)
		{
			// An empty first or last piece stands for a leading or trailing separator and is kept
			// empty so that it survives the rejoin. An empty piece in the middle, from a doubled
			// separator, is written as "&empty;". filenameLocalToUniversal turns it back into an
			// empty piece.
			if (filename.length() == 0)
			{
				if ((index == 0) || (index == (count - 1)))
					return filename;
				return "&empty;";
			}

			// Each character goes through charUniversalToMacOSUnix, which escapes only control
			// characters. The separator cannot occur here because the path was already split on
			// it.
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < filename.length(); i++)
				result.append(charUniversalToMacOSUnix(filename.charAt(i)));
			return result.toString();
		}

	//--- Convert filename from Global to Sofs

	public  static String filenameUniversalToSofs(String filename)
		{ return filenameUniversalToSofs(filename, 1, 2); }

	/**
	 * Same empty-piece rule as the Unix and macOS variant. The public wrappers pass index 1 of
	 * count 2, which counts as the last piece, so an empty single name comes back empty rather
	 * than as "&empty;".
	 */
	private static String filenameUniversalToSofs(String filename, int index, int count)
		{
			if (filename.length() == 0)
			{
				if ((index == 0) || (index == (count - 1)))
					return filename;
				return "&empty;";
			}

			StringBuilder result = new StringBuilder();
			for (int i = 0; i < filename.length(); i++)
				result.append(charUniversalToSofs(filename.charAt(i)));
			return result.toString();
		}
	//--- Convert filename from Global to Box

	public  static String filenameUniversalToBox(String filename)
		{ return filenameUniversalToBox(filename, 1, 2); }

	private static String filenameUniversalToBox(String filename, int index, int count)
		{
			if (filename.length() == 0)
			{
				if ((index == 0) || (index == (count - 1)))
					return filename;
				return "&empty;";
			}

			StringBuilder result = new StringBuilder();
			for (int i = 0; i < filename.length(); i++)
				result.append(charUniversalToBox(filename.charAt(i)));
			return result.toString();
		}

	//--- Convert filename from Global to Windows

	public  static String filenameUniversalToWindows(String filename)
		{ return filenameUniversalToWindows(filename, 1, 2); }

	/**
	 * Through the public wrapper, index is 1, so a lone name like "C:" does not get the drive
	 * exception and its colon is escaped.
	 */
	private static String filenameUniversalToWindows(String filename, int index, int count)
		{
			if (filename.length() == 0)
			{
				if ((index == 0) || (index == (count - 1)))
					return filename;
				return "&empty;";
			}

			// Filename starting by D: may be accepted as drive name
			if ((index == 0) && (filename.length() == 2) && (filename.charAt(1) == ':'))
				return filename;

			// A non-null result is returned as is, and the per-character loop below is not applied
			// to that name.
			String invalid = checkInvalidFilename(filename);
			if (invalid != null)
				return invalid;

			StringBuilder result = new StringBuilder();
			for (int i = 0; i < filename.length(); i++)
			{
				 result.append(charUniversalToWindows(filename.charAt(i)));
			}
			return result.toString();
		}

	//--- Convert Unix filename to filename in Global mode

	public  static String filenameUnixToUniversal(String filename)
		{ return filenameLocalToUniversal(filename); }

	//--- Convert Windows filename to filename in Global mode

	public  static String filenameWindowsToUniversal(String filename)
		{ return filenameLocalToUniversal(filename); }

	//--- Convert macOS filename to filename in Global mode

	public  static String filenameMacOSToUniversal(String filename)
		{ return filenameLocalToUniversal(filename); }

	//--- Convert Sofs filename to filename in Global mode

	public  static String filenameSofsToUniversal(String filename)
		{ return filenameLocalToUniversal(filename); }

	//--- Convert Box filename to filename in Global mode

	public  static String filenameBoxToUniversal(String filename)
		{ return filenameLocalToUniversal(filename); }

	//---------------------------------------------------------------------

	// Convert Local filename to filename in Global mode
	public  static String filenameLocalToUniversal(String filename)
		{
			// Only an exact "&empty;" becomes the empty piece. Inside a longer name it is copied
			// as is, because charHexaCount returns 1 when 'm' follows the hex-looking 'e'.
			if (filename.equals("&empty;"))
			{
				return "";
			}

			StringBuilder result = new StringBuilder();

			int step;
			// step is set by charHexaCount on each pass: 4 for &xx;, 6 for &xxxx;, otherwise 1.
			// For "a&3A;b", i=0 copies 'a', i=1 decodes ':' and jumps by 4, and i=5 copies 'b',
			// giving "a:b".
			for (int i = 0; i < filename.length(); i += step)
			{
				step = charHexaCount(filename, i);
				if(step > 1)
				{
					result.append(charFromHexa(filename, i));
				}
				else
				{
					result.append(filename.charAt(i));
				}
			}
			return result.toString();
		}

	//---------------------------------------------------------------------

	private static String checkInvalidFilename(String path)
		{
			// Callers reject empty names first, so length()-1 is valid. A trailing space or dot is
			// escaped because Windows strips them; "name." becomes "name&2E;".
			char c = path.charAt(path.length() - 1);
			// Dernier caractère interdit si ' ' ou '.'
			if ((c == ' ') || (c == '.'))
			{
				return path.substring(0, path.length() - 1) + charToHexa(path.charAt(path.length() - 1));
			}
			// The match is exact and case-sensitive, so "COM1" becomes "COM&31;" while "con" or
			// "COM1.txt" pass through. Escaping the last character is enough to make the name
			// differ from the reserved device name.
			switch (path)
			{
				case "CON":
				case "PRN":
				case "AUX":
				case "NUL":
				case "COM1":
				case "COM2":
				case "COM3":
				case "COM4":
				case "COM5":
				case "COM6":
				case "COM7":
				case "COM8":
				case "COM9":
				case "LPT1":
				case "LPT2":
				case "LPT3":
				case "LPT4":
				case "LPT5":
				case "LPT6":
				case "LPT7":
				case "LPT8":
				case "LPT9":
					return path.substring(0, path.length() - 1) + charToHexa(path.charAt(path.length() - 1));
			}
			return null;
		}

	//---------------------------------------------------------------------

    private static String charUniversalToMacOSUnix(char c)
        {
			// Only codes below 0x20 are escaped. All other characters, including both slashes, are
			// copied.
			if (c < ' ')
			{
				return charToHexa(c);
			}
			return ""+c;
		}

    private static String charUniversalToWindows(char c)
        {
			char sep;
			// sep is the slash that is not the native separator, because the native one was
			// already consumed by the path split.
			if (File.separatorChar == '/')
				sep = '\\';
			else
				sep = '/';

			// Control codes and the characters Windows forbids in names (< > : " | ? * and the
			// other slash) become hex codes; everything else is copied.
			if (c < ' ')
			{
				return charToHexa(c);
			}
			if (c == '<')
			{
				return charToHexa(c);
			}
			if (c == '>')
			{
				return charToHexa(c);
			}
			if (c == ':')
			{
				return charToHexa(c);
			}
			if (c == '"')
			{
				return charToHexa(c);
			}
			if (c == sep)
			{
				return charToHexa(c);
			}
			if (c == '|')
			{
				return charToHexa(c);
			}
			if (c == '?')
			{
				return charToHexa(c);
			}
			if (c == '*')
			{
				return charToHexa(c);
			}
			return ""+c;
		}

    /**
     * Control codes and ':' are the only characters escaped for Sofs.
     */
    private static String charUniversalToSofs(char c)
        {
			if (c < ' ')
			{
				return charToHexa(c);
			}
			if (c == ':')
			{
				return charToHexa(c);
			}
			return ""+c;
		}

    /**
     * Escapes control codes, the double quote, the backslash and the range 0x7F to 0x9F (DEL and
     * the C1 control codes).
     */
    private static String charUniversalToBox(char c)
        {
			if (c < ' ')
			{
				return charToHexa(c);
			}
			if (c == '"')
			{
				return charToHexa(c);
			}
			if (c == '\\')
			{
				return charToHexa(c);
			}
			if ((c >= 0x7f) && (c <= 0x9f))
			{
				return charToHexa(c);
			}
			return ""+c;
		}

	//---------------------------------------------------------------------

	// Length of the hexa sequence at index (&xx; or &xxxx;), 1 if none
    private static int charHexaCount(String path, int index)
		{
			// Recognises '&', exactly two or four hex digits of either case, then ';', and returns
			// the full length including both delimiters. Three digits followed by ';' fall through
			// to 1, and so does a code cut off by the end of the string, so only well-formed codes
			// are decoded.
			if (path.charAt(index) != '&')
			{
				return 1;
			}

			int i = index + 1;
			if (i >= path.length())
			{
				return 1;
			}

			// &xx;
			char c = path.charAt(i);
			if (   ((c >= '0') && (c <= '9'))
			    || ((c >= 'A') && (c <= 'F'))
			    || ((c >= 'a') && (c <= 'f')))
			{
				i++;
				if (i >= path.length())
				{
					return 1;
				}

				c = path.charAt(i);
				if (   ((c >= '0') && (c <= '9'))
				    || ((c >= 'A') && (c <= 'F'))
				    || ((c >= 'a') && (c <= 'f')))
				{
					i++;
					if (i >= path.length())
					{
						return 1;
					}

					c = path.charAt(i);
					if (c == ';')
					{
						return 4;
					}

					if (   ((c >= '0') && (c <= '9'))
						   || ((c >= 'A') && (c <= 'F'))
						   || ((c >= 'a') && (c <= 'f')))
					{
						i++;
						if (i >= path.length())
						{
							return 1;
						}

						c = path.charAt(i);
						if ((c >= '0') && (c <= '9') || (c >= 'A') && (c <= 'F') || (c >= 'a') && (c <= 'f'))
						{
							i++;
							if ((i < path.length()) && (path.charAt(i) == ';'))
							{
								return 6;		// Unicode
							}
						}
					}
				}
			}
			return 1;
		}

	// Decode the hexa sequence at index
    private static char charFromHexa(String path, int index)
		{

			// This method is only called after charHexaCount returned 4 or 6, so the characters
			// read at index+1 to index+5 exist. On any unexpected character it returns the '&'
			// itself.
			int val = 0;

			if (path.charAt(index) == '&')
			{
				char c = path.charAt(index + 1);
				if ((c >= 'a') && (c <= 'f'))
				{
					// Subtracting 32 turns 'a' to 'f' into 'A' to 'F', so both cases decode the
					// same.
					c  -= 32;
				}
				if ((c >= '0') && (c <= '9'))
				{
					val = (int) ((int) c - (int) '0');
				}
				else if ((c >= 'A') && (c <= 'F'))
				{
					// 'A' - 10 is 55, so 'A' maps to 10 and 'F' to 15.
					val = (int) ((int) c - ('A' - 10));
				}
				else
				{
					return path.charAt(index);
				}

				c = path.charAt(index + 2);
				if ((c >= 'a') && (c <= 'f'))
				{
					c  -= 32;
				}

				if ((c >= '0') && (c <= '9'))
				{
					val <<= 4;
					val += (int) ((int) c - (int) '0');
				}
				else if ((c >= 'A') && (c <= 'F'))
				{
					val <<= 4;
					val += (int) ((int) c - ('A' - 10));
				}
				else
				{
					return path.charAt(index);
				}

				c = path.charAt(index + 3);
				// A ';' after two digits ends a two-digit code. "&3a;" gives 3, then (3<<4)+10 =
				// 58, returned as ':'.
				if (c == ';')
				{
					return (char) val;
				}
				if ((c >= 'a') && (c <= 'f'))
				{
					c  -= 32;
				}
				if ((c >= '0') && (c <= '9'))
				{
					val <<= 4;
					val += (int) ((int) c - (int) '0');
				}
				else if ((c >= 'A') && (c <= 'F'))
				{
					val <<= 4;
					val += (int) ((int) c - ('A' - 10));
				}
				else
				{
					return path.charAt(index);
				}
				c = path.charAt(index + 4);
				if ((c >= 'a') && (c <= 'f'))
				{
					c  -= 32;
				}
				if ((c >= '0') && (c <= '9'))
				{
					val <<= 4;
					val += (int) ((int) c - (int) '0');
				}
				else if ((c >= 'A') && (c <= 'F'))
				{
					val <<= 4;
					val += (int) ((int) c - ('A' - 10));
				}
				else
				{
					return path.charAt(index);
				}

				c = path.charAt(index + 5);
				if (c == ';')
				{
					return (char) val;
				}

				return path.charAt(index);
			}
			else
				return path.charAt(index);
		}

	//--- Encode a character as &xx; or &xxxx;

    private static String charToHexa(char c)
		{
			// Values above 255 get four hex digits, all others get two. This matches the 4 and 6
			// lengths that charHexaCount accepts, so every code written here can be read back.
			int v = c;
			StringBuilder result = new StringBuilder();
			result.append((char)'&');
			int n;
			if (v > 255)
			{
				n = (v >> 12) & 15;
				if (n > 9)
				{
					// Adding 7 moves digits 10 to 15 from the characters after '9' to 'A' to 'F'.
					// For ':' (58), the high nibble 3 gives '3' and the low nibble 10 gives 'A',
					// so the output is "&3A;".
					n += 7;
				}
				result.append((char) (n + '0'));
				n = (v >> 8) & 15;
				if (n > 9)
				{
					n += 7;
				}
				result.append((char) (n + '0'));
			}
			n = (v >> 4) & 15;
			if (n > 9)
			{
				n += 7;
			}
			result.append((char) (n + '0'));
			n = v & 15;
			if (n > 9)
			{
				n += 7;
			}
			result.append((char) (n + '0'));
			result.append((char)';');
			return result.toString();
		}

	//---------------------------------------------------------------------  Chargement d'un fichier

	// Charge le contenu d'un fichier.
	// Retourne null si le fichier n'est pas accessible.
	public static byte[] loadData(File fileBase, int size)
		{
			byte[] buffer = null;
			long sizeBase = fileBase.length();
			// The buffer holds the smaller of the file length and size. A single read fills it; if
			// fewer bytes arrive, the rest stays zero.
			buffer = new byte[(int)sizeBase < size ? (int)sizeBase : size];
			InputStream is = null;
			try
			{
				// Le tableau est initialisé à 0
				is = new FileInputStream(fileBase);
				is.read(buffer);
			}
			catch(IOException e)
			{
				// Any IOException, including a missing file, yields null. The stream is still
				// closed in the finally block.
				buffer = null;
			}
			finally
			{
				try
				{
					if (is != null)
						is.close();
				}
				catch(IOException e)
				{
				}
			}
			return buffer;
		}

	// Charge le contenu d'un flux.
	// Retourne null en cas d'erreur de lecture.
	public static byte[] loadData(InputStream is)
		{
			try
			{
				// Reads in chunks of 10000 bytes into a ByteBuffer and returns take() at end of
				// stream. The stream is left open for the caller, and any IOException gives null.
				ByteBuffer bytebuffer = new ByteBuffer();
				byte[] buffer = new byte[10000];
				for(;;)
				{
					int current = is.read(buffer);
					if (current == -1)
						return bytebuffer.take();
					bytebuffer.append(buffer, current);
				}
			}
			catch(IOException e)
			{
			}
			return null;
		}

	//--------------------------------------------------------------  Generation of a total data image

	public static boolean saveData(File fileBase, byte[] data)
		{
			// FileOutputStream replaces an existing file. The result is true only if both the
			// write and the close succeed; a failed close sets it back to false.
			boolean result = false;
			OutputStream os = null;
			try
			{
				os = new FileOutputStream(fileBase);
				os.write(data);
				result = true;
			}
			catch(IOException e)
			{
			}
			finally
			{
				try
				{
					if (os != null)
						os.close();
				}
				catch(IOException e)
				{
					result = false;
				}
			}
			return result;
		}

	//---------------------------------------------------------------------  Modify extension

	// Replaces the extension found in the last 10 characters, or appends it
	public static String changeExtension(String path, String extension)
		{
			// Only the last 10 characters are searched, and the search stops at a separator. So
			// "dir/file.txt" with "md" gives "dir/file.md", "a.b/c" gives "a.b/c.md", and a dot
			// further than 10 characters from the end is not found, so the extension is appended
			// instead.
			int cur = path.length();
			int max = 0;
			if (cur > 10)
			{
				max = cur - 10;
			}
			while (cur > max)
			{
				 cur--;
				 if (path.charAt(cur) == File.separatorChar)
				 {
					 break;
				 }
				 if (path.charAt(cur) == '.')
				 {
					 // The last dot wins: "x.tar.gz" becomes "x.tar.md".
					 return path.substring(0, cur) + "." + extension;
				 }
			}
			return path + "." + extension;
		}

	//---------------------------------------------------------------------  Add File separator

	public static void addFileSeparator(StringBuilder path)
		{
			int i = path.length();
			// Appends only when the builder is empty or does not already end with the native
			// separator, so the separator is never doubled.
			if ((i == 0) || (path.charAt(i - 1) != File.separatorChar))
			{
				path.append(File.separatorChar);
			}
		}

	public static String addFileSeparator(String path)
		{
			int i = path.length();
			if ((i == 0) || (path.charAt(i - 1) != File.separatorChar))
			{
				return path + File.separatorChar;
			}
			return path;
		}

	//---------------------------------------------------------------------  Parent dir

	// Parent path
	public static String getParent(String path)
		{
			// Returns the text before the last separator: "a/b/" gives "a/b", "/a" gives "", and a
			// path with no separator gives "".
			for (int offset = path.length() - 1; offset >= 0; offset--)
			{
				if (path.charAt(offset) == File.separatorChar)
				{
					return path.substring(0, offset);
				}
			}
			return "";
		}

	//--------------------------------------------------------------  Creation of a structured directory

	// Le chemin est de la forme AA/BB/CC/DD
	public static String prepareDirectoryName(int value)
			{
			StringBuilder path = new StringBuilder();
			// Splits value into four groups, each padded to at least two digits: 12345678 gives
			// 12/34/56/78. The first group is value / 1000000 without a modulus, so 123456789
			// gives 123/45/67/89.
			int temp = value / 1000000;
			if (temp < 10)
			{
				path.append("0");
			}
			path.append(String.valueOf(temp));
			addFileSeparator(path);
			int temp1 = (value / 10000) % 100;
			if (temp1 < 10)
				path.append("0");
			path.append(String.valueOf(temp1));
			addFileSeparator(path);
			int temp2 = (value / 100) % 100;
			if (temp2 < 10)
				path.append("0");
			path.append(String.valueOf(temp2));
			addFileSeparator(path);
			temp2 = value % 100;
			if (temp2 < 10)
				path.append("0");
			path.append(String.valueOf(temp2));
			return path.toString();
		}

	// Creates subdirectories if any
	// Retourne null si problème
	// Le chemin est de la forme AA/BB/CC/DD
	public static String prepareDirectoryName(String base, int value)
		{
			// Uses the same four groups as the overload above, but creates each level on disk.
			StringBuilder path = new StringBuilder();
			File file;
			path.append(base);
			file = new File(path.toString());
			// base must already be a directory; nothing is created under a missing base.
			if (!file.isDirectory())
			{
				return null;
			}
			addFileSeparator(path);
			int temp = value / 1000000;
			if (temp < 10)
			{
				path.append("0");
			}
			path.append(String.valueOf(temp));
			file = new File(path.toString());
			// mkdir is tried only when the level is missing, and isDirectory is checked again
			// after it, so an existing level is accepted and a failed mkdir returns null. Levels
			// made before a failure stay on disk.
			if (!file.isDirectory())
			{
				file.mkdir();
			}
			if (!file.isDirectory())
			{
				return null;
			}
			addFileSeparator(path);
			int temp1 = (value / 10000) % 100;
			if (temp1 < 10)
			{
				path.append("0");
			}
			path.append(String.valueOf(temp1));
			file = new File(path.toString());
			if (!file.isDirectory())
			{
				file.mkdir();
			}
			if (!file.isDirectory())
			{
				return null;
			}
			addFileSeparator(path);
			int temp2 = (value / 100) % 100;
			if (temp2 < 10)
			{
				path.append("0");
			}
			path.append(String.valueOf(temp2));
			file = new File(path.toString());
			if (!file.isDirectory())
			{
				 file.mkdir();
			}
			if (!file.isDirectory())
			{
				return null;
			}
			addFileSeparator(path);
			temp2 = value % 100;
			if (temp2 < 10)
			{
				path.append("0");
			}
			path.append(String.valueOf(temp2));
			file = new File(path.toString());
			if (!file.isDirectory())
			{
				file.mkdir();
			}
			if (!file.isDirectory())
			{
				return null;
			}
			return path.toString();
		}

	//---------------------------------------------------------------------  Filename

	// Return filename without path
	public static String getFileName(String path)
		{
			// Returns the text after the last separator, the whole path when there is none, and ""
			// when the path ends with a separator.
			for (int offset = path.length() - 1; offset >= 0; offset--)
			{
				if (path.charAt(offset) == File.separatorChar)
				{
					return path.substring(offset + 1);
				}
			}
			return path;
		}

    //---------------------------------------------------------------------  Copy file

	// Copy the content of a file
	public static boolean copyFile(File source, File destination)
		{
			InputStream is = null;
			OutputStream os = null;
			boolean res = false;
			try
			{
				is = new FileInputStream(source);
				// Both streams are closed below whether or not the copy succeeds, so a source
				// opened before a destination failure is still released.
				os = new FileOutputStream(destination);
				res = copyFile(is, os);
			}
			catch (IOException e)					{ }
			if (is != null)
			{
				try		{ is.close(); }
				catch (IOException e)	{ }
			}
			if (os != null)
			{
				try		{ os.close(); }
				catch (IOException e)	{ }
			}
			return res;
		}

	/**
	 * Utility to copy the content of one incoming stream into another stream.
	 * @param is The incoming stream to read.
	 * @param os The outgoing stream to write.
	 * @return true if all was copied, or false if error.
	 */
	public static boolean copyFile(InputStream is, OutputStream os)
		{
			boolean result = false;
			try
			{
				// Copies in 10240-byte chunks and returns true at end of stream. The streams are
				// neither flushed nor closed here; that is left to the caller.
				byte[] buffer = new byte[10240];
				for(;;)
				{
					int size = is.read(buffer);
					if (size == -1)
						return true;
					os.write(buffer, 0, size);
				}
			}
			catch (IOException ex)
			{
			}
			return result;
		}

    //---------------------------------------------------------------------  MIME type

	// Content-Type for filename extension
	public static String getMime(String filename)
		{
			// The match is a plain suffix test without a dot, so "page.xhtml" and "notes_txt" also
			// match. The checks run in order and the first match wins, with a generic binary type
			// as the fallback.
			String temp = filename.toLowerCase();
			if (temp.endsWith("html") || temp.endsWith("htm"))	return "text/html";
			if (temp.endsWith("txt"))						return "text/plain";
			if (temp.endsWith("gif"))						return "image/gif";
			if (temp.endsWith("png"))						return "image/png";
			if (temp.endsWith("jpeg") || temp.endsWith("jpg"))return "image/jpeg";
			if (temp.endsWith("mp4"))						return "video/mp4";
			if (temp.endsWith("ogg"))						return "video/ogg";
			if (temp.endsWith("mp3"))						return "audio/mpeg";
			if (temp.endsWith("pdf"))						return "application/pdf";
			if (temp.endsWith("zip"))						return "application/zip";
			return "application/octet-stream";
		}

	//---------------------------------------------------------------------  CRC

	/**
	 * Simple Utility to compute CRC of an incoming stream (file, String, etc)
	 * @return the CRC, or -1 if error.
	 */

	public static int crcFile(File source)
		{
			InputStream is = null;
			int res = -1;
			try
			{
				is = new FileInputStream(source);
				// Returns -1 if the file cannot be opened. The stream is closed after the checksum
				// is read.
				res = crcFile(is);
			}
			catch (IOException e)					{ }
			if (is != null)
			{
				try		{ is.close(); }
				catch (IOException e)	{ }
			}
			return res;
		}

	public static int crcFile(InputStream is)
		{
			Crc crc = new Crc();
			try
			{
				// Feeds each chunk to Crc.process with the number of bytes actually read and
				// returns getCrc at end of stream. The stream is not closed here.
				byte[] buffer = new byte[10240];
				for(;;)
				{
					int size = is.read(buffer);
					if (size == -1)
					{
						return crc.getCrc();
					}
					crc.process(buffer, size);
				}
			}
			catch (IOException ex)
			{

			}
			return -1;
		}
	
//------------------------------------------------------------------------------------------ file utilities

// OS system dependent
	
	public static String temporaryDirectory()
		{
			return tmpdir;
		}

	// Create and return temporary directory 
	public static String temporarySubDirectory()
		{
			// The result of mkdir is not checked, so the returned path may name a directory that
			// was not created. "/" is appended literally, not File.separatorChar.
			String subdir = temporaryPath();
			File subfile = new File(subdir);
			subfile.mkdir();

			return subdir + "/";
		}

	public static boolean createDirectory(File file)
		{
			// Returns true for any existing file, even one that is not a directory. Otherwise it
			// recurses to the parent first, so for "/tmp/a/b" with only "/tmp" present it creates
			// "a" and then "b". A name with no parent returns false.
			if (file.exists())
				return true;
			String parent = file.getParent();
			if (parent == null || parent.length() == 0)
				return false;

			if (!createDirectory(new File(parent)))
				return false;

			return file.mkdir();
		}

	public static String temporaryPath()
		{
			// 20 random characters from StringTool are appended to the fixed base; the file itself
			// is not created.
			return temporaryDirectory() + StringTool.randomAlphaUpDownNumber(20);
		}

	public static File temporaryFile()
		{
			return new File(temporaryPath());
		}

	// Shorten a filename to 255 characters, keeping its extension
	public static String fixFilenameSize(String string)
		{
			// Only names longer than 255 characters are changed. The base name is cut to 255 minus
			// the extension length and its dot, so a 300-character name ending in "txt" keeps 251
			// characters plus ".txt", 255 in total.
			if (string.length() > 255)
			{
				String extension = StringTool.takeExtensionFromFile(string);
				String filename = StringTool.takeFileFromExtension(string);
				int max = extension.length();
				if (extension.length() > 0)
					max++;
				filename = filename.substring(0, 255 - max);
				if (extension.length() > 0)
					filename += "." + extension;
				return filename;
			}
			return string;
		}

	}
