package pdf;

import android.graphics.*;
import android.graphics.pdf.*;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.*;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.*;
import java.util.regex.*;

/**
 * Stand-in for the PDF renderer's native part, which Robolectric lacks: counts the /Type /Page
 * objects, sizes each page by its MediaBox (else A4) and renders it white.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        for (String object : new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), "ISO-8859-1").split("endobj")) {
            Matcher box = BOX.matcher(object);
            if (object.matches("(?s).*/Type\\s*/Page\\b.*")) {
                pages.add(box.find() ? new int[]{size(box, 3) - size(box, 1), size(box, 4) - size(box, 2)} : new int[]{595, 842});
            }
        }
    }

    private static int size(Matcher box, int group) {
        return Integer.parseInt(box.group(group));
    }

    @Implementation
    protected int getNumPages() {
        return pages.size();
    }

    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    @Implementation
    protected int getPageWidth(int page) {
        return pages.get(page)[0];
    }

    @Implementation
    protected int getPageHeight(int page) {
        return pages.get(page)[1];
    }

    /**
     * The whole bitmap is filled white and clip, transform and params are ignored, so no text or
     * drawing from the page ever appears, unlike the native renderer, which draws the page's
     * contents.
     */
    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean print) {
        bitmap.eraseColor(Color.WHITE);
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
