/*
 * Converts a text file into an HTML page. convertTextToHtml checks its arguments, then reads the
 * whole file with getStringFromFile and escapes it with escapeHTML. It wraps the result in a
 * pre-formatted HTML document with wrapHtmlTag and writes it as UTF-8 with createFileFromString.
 * Bad arguments and a missing input come back as GenieDefine error codes, while read and write
 * failures surface as IOException.
 */
package jp.co.fenrovex.android.genie.text;

import com.dodola.rocoo.Hack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import jp.co.fenrovex.android.genie.GenieDefine;
import jp.co.fenrovex.android.genie.RenderSettings;

public class RenderText {

	/**
	 * The prefix declares UTF-8 and opens a pre block whose pre-wrap and break-word styles keep
	 * the text's spaces and line breaks while still wrapping long lines.
	 */
	private static final String htmlPrefixTag = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\""
			+ " \"http://www.w3.org/TR/html4/loose.dtd\">"
			+ "<html><head>"
			+ "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">"
			+ "<style type=\"text/css\">pre { white-space: pre-wrap; "
			+ "word-wrap: break-word;}</style>"
			+ "<title></title></head>" + "<body><pre>";
	private static final String htmlPostfixTag = "</pre></body></html>";

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public RenderText() {
	}

	public int convertTextToHtml(File srcText, File convertedHtml,
			RenderSettings renderSettings) throws IOException {

		// Argument problems are returned as codes rather than thrown, and they are checked before
		// any file is opened, so nothing is written on these paths.
		if (srcText == null || convertedHtml == null || renderSettings == null) {
			return GenieDefine.GENIE_ERROR_INVALID_PARAMETER;
		}

		if (srcText.exists() == false) {
			return GenieDefine.GENIE_ERROR_INPUTFILE_NOT_FOUND;
		}

		String plainText;
		try {
			plainText = getStringFromFile(srcText, renderSettings);

			String htmlEscapedString = escapeHTML(plainText);

			String htmlData = wrapHtmlTag(htmlEscapedString);

			createFileFromString(htmlData, convertedHtml);

		} catch (IOException e) {
			throw e;
		}

		return GenieDefine.GENIE_SUCCESS;
	}

	static String wrapHtmlTag(String htmlEscapedString) {
		StringBuilder str = new StringBuilder();
		str.append(htmlPrefixTag);
		str.append(htmlEscapedString);
		str.append(htmlPostfixTag);
		return str.toString();
	}

	static void createFileFromString(String text, File textFile)
			throws IOException {
		// Opening the stream creates the file, or truncates an existing one, before anything is
		// written.
		FileOutputStream fos = new FileOutputStream(textFile);
		OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
		try {
			osw.write(text.toCharArray(), 0, text.length());
		} finally {
			// Closing the writer flushes its buffered characters and closes the underlying stream;
			// without it the output could be cut short.
			osw.close();
		}
	}

	static String getStringFromFile(File srcText, RenderSettings rs)
			throws IOException {

		FileInputStream fis;

		fis = new FileInputStream(srcText);

		InputStreamReader srcReader = new InputStreamReader(fis,
				determineEncode(fis, rs));

		char[] buf = new char[1024];

		assert (buf != null);

		StringBuilder builder = new StringBuilder();
		int numRead = 0;
		try {
			// read returns -1 only at end of input, so the loop appends chunks of up to 1024 chars
			// until then.
			while ((numRead = srcReader.read(buf)) >= 0) {
				builder.append(buf, 0, numRead);
			}
		} finally {
			srcReader.close();
		}
		return builder.toString();
	}

	// Encoding detection is not implemented; always returns "UTF-8".
	static String determineEncode(FileInputStream fis, RenderSettings rs)
			throws IOException {
		return "UTF-8";
	}

	/**
	 * Replaces non-ASCII characters and HTML special characters with numeric
	 * character references.
	 */
	static String escapeHTML(String s) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			int c = s.codePointAt(i);
			// Every character above 127 and the four markup characters become decimal references,
			// so the body is pure ASCII. For example, 'é' (U+00E9) becomes "&#233;", '<' becomes
			// "&#60;", and U+1F600, two chars, becomes one "&#128512;".
			if (c > 127 || c == '"' || c == '<' || c == '>' || c == '&') {
				out.append("&#" + c + ";");
				// For a supplementary character codePointAt reads both halves of the surrogate
				// pair and charCount is 2, so i skips the low half instead of emitting it again on
				// the next pass.
				i += Character.charCount(c) - 1;
			} else {
				out.append((char) c);
			}
		}
		return out.toString();
	}
}
