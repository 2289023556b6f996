/*
 * Checks two converters that run under Robolectric, so an activity and a WebView exist without a
 * device. RenderText turns a UTF-8 text file into an HTML page: the text goes inside a pre block,
 * with markup characters and non-ASCII characters written as decimal character references.
 * RenderHtml places a local HTML file into a WebView added to an activity's content view. Both
 * return 0 on success and a GenieDefine error code otherwise, and the tests pin which bad input
 * gives which code.
 */
package jp.co.fenrovex.android.genie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.fenrovex.android.genie.html.RenderHtml;
import jp.co.fenrovex.android.genie.text.RenderText;

@RunWith(RobolectricTestRunner.class)
public class RenderTextHtmlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textBecomesEscapedUtf8Html() throws Exception {
        File src = tmp.newFile("a.txt");
        // The input mixes markup characters, quotes, an ampersand, a newline, accented and CJK
        // letters, and a surrogate pair, so one run covers each escaping path.
        Files.write(src.toPath(), "<b>\"Tom\" & Jerry</b>\ncafé 日本 \uD83D\uDE00".getBytes(StandardCharsets.UTF_8));
        File dst = tmp.newFile("a.htm");
        assertEquals(0, new RenderText().convertTextToHtml(src, dst, new RenderSettings()));
        String html = new String(Files.readAllBytes(dst.toPath()), StandardCharsets.UTF_8);
        // Traced: '<' becomes &#60;, '"' becomes &#34; and '&' becomes &#38;. The two UTF-16 units
        // of the surrogate pair become the single reference &#128512;, so references are made per
        // code point, not per char. The newline stays literal inside pre.
        assertTrue(html, html.contains("<pre>&#60;b&#62;&#34;Tom&#34; &#38; Jerry&#60;/b&#62;\ncaf&#233; &#26085;&#26412; &#128512;</pre>"));
        assertTrue(html.contains("charset=utf-8"));

        // A null source and null settings both give INVALID_PARAMETER. A source path that does not
        // exist gives INPUTFILE_NOT_FOUND instead.
        assertEquals(GenieDefine.GENIE_ERROR_INVALID_PARAMETER, new RenderText().convertTextToHtml(null, dst, new RenderSettings()));
        assertEquals(GenieDefine.GENIE_ERROR_INVALID_PARAMETER, new RenderText().convertTextToHtml(src, dst, null));
        assertEquals(GenieDefine.GENIE_ERROR_INPUTFILE_NOT_FOUND, new RenderText().convertTextToHtml(new File(tmp.getRoot(), "none.txt"), dst, new RenderSettings()));
    }

    @Test
    public void htmlIsQueuedInAWebViewOfTheActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File page = tmp.newFile("page.html");
        Files.write(page.toPath(), "<p>hi</p>".getBytes(StandardCharsets.UTF_8));
        // The callback accepts everything; nothing in this test reads what it is given.
        NotifyCallback cb = (notify, total, current, data, message) -> true;

        assertEquals(0, new RenderHtml(activity, cb).Render(page, new RenderSettings()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());

        // Only getAbsolutePath is overridden, and it returns a network URL. Render must answer
        // UNSUPPORTED_FILETYPE for this file rather than load it.
        File remote = new File("page.html") {
            @Override
            public String getAbsolutePath() {
                return "http://127.0.0.1/page.html";
            }
        };
        assertEquals(GenieDefine.GENIE_ERROR_UNSUPPORTED_FILETYPE, new RenderHtml(activity, cb).Render(remote, new RenderSettings()));
        // Both constructor arguments are required: a null activity or a null callback throws
        // IllegalArgumentException.
        try {
            new RenderHtml(null, cb);
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new RenderHtml(activity, null);
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
