package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable (whose decoder is native code that cannot load
 * on the JVM). It decodes the whole GIF file with the JDK's GIF reader: each frame is composed
 * onto the logical screen as the GIF's disposal rules say and kept as a Bitmap, with its delay.
 */
public class GifDrawable extends Drawable {
    /** Delay used for frames that state none, as browsers do. */
    private static final int DEFAULT_DELAY_MS = 100;

    private final Bitmap[] mFrames;

    private final int[] mDelays;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private int mCurrentFrame = 0;

    /**
     * Decodes the GIF file at the path.
     *
     * @param filePath path of the GIF file
     * @throws IOException when the file can't be read or isn't a GIF
     */
    public GifDrawable(String filePath) throws IOException {
        List<Bitmap> frames = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if (filePath == null || !readers.hasNext()) {
            throw new IOException("no GIF reader for " + filePath);
        }
        ImageReader reader = readers.next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(filePath))) {
            if (in == null) {
                throw new IOException("can't open " + filePath);
            }
            reader.setInput(in, false);
            int count = reader.getNumImages(true);
            if (count <= 0) {
                throw new IOException("no frames in " + filePath);
            }
            int[] size = getScreenSize(reader.getStreamMetadata(), reader);
            BufferedImage canvas = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                Node control = child(reader.getImageMetadata(i), "GraphicControlExtension");
                Node descriptor = child(reader.getImageMetadata(i), "ImageDescriptor");
                int left = intAttr(descriptor, "imageLeftPosition", 0);
                int top = intAttr(descriptor, "imageTopPosition", 0);
                String disposal = control == null ? "none"
                        : control.getAttributes().getNamedItem("disposalMethod").getNodeValue();
                int delay = intAttr(control, "delayTime", 0) * 10;
                BufferedImage before = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;

                java.awt.Graphics2D g = canvas.createGraphics();
                g.drawImage(image, left, top, null);
                g.dispose();
                int[] pixels = canvas.getRGB(0, 0, size[0], size[1], null, 0, size[0]);
                frames.add(Bitmap.createBitmap(pixels, size[0], size[1], Bitmap.Config.ARGB_8888));
                delays.add(delay > 0 ? delay : DEFAULT_DELAY_MS);

                if ("restoreToBackgroundColor".equals(disposal)) {
                    java.awt.Graphics2D clear = canvas.createGraphics();
                    clear.setComposite(java.awt.AlphaComposite.Clear);
                    clear.fillRect(left, top, image.getWidth(), image.getHeight());
                    clear.dispose();
                } else if (before != null) {
                    canvas = before;
                }
            }
        } finally {
            reader.dispose();
        }
        mFrames = frames.toArray(new Bitmap[0]);
        mDelays = new int[delays.size()];
        for (int i = 0; i < mDelays.length; i++) {
            mDelays[i] = delays.get(i);
        }
    }

    /**
     * @return number of frames in the GIF
     */
    public int getNumberOfFrames() {
        return mFrames.length;
    }

    /**
     * @return length of one loop in ms, the sum of the frame delays
     */
    public int getDuration() {
        int duration = 0;
        for (int delay : mDelays) {
            duration += delay;
        }
        return duration;
    }

    /**
     * Makes the frame current and returns a copy of it.
     *
     * @param frameIndex index of the frame
     * @return the frame's bitmap
     */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        if (frameIndex < 0 || frameIndex >= mFrames.length) {
            throw new IndexOutOfBoundsException("frame " + frameIndex + " of " + mFrames.length);
        }
        mCurrentFrame = frameIndex;
        invalidateSelf();
        return mFrames[frameIndex].copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Frees the decoded frames. The drawable can't be drawn or seeked afterwards.
     */
    public void recycle() {
        for (Bitmap frame : mFrames) {
            frame.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mFrames[mCurrentFrame], null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrames[0].getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrames[0].getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static int[] getScreenSize(IIOMetadata streamMetadata, ImageReader reader) throws IOException {
        Node screen = child(streamMetadata, "LogicalScreenDescriptor");
        int width = intAttr(screen, "logicalScreenWidth", 0);
        int height = intAttr(screen, "logicalScreenHeight", 0);
        if (width <= 0 || height <= 0) {
            width = reader.getWidth(0);
            height = reader.getHeight(0);
        }
        return new int[] {width, height};
    }

    private static Node child(IIOMetadata metadata, String name) {
        if (metadata == null) {
            return null;
        }
        Node node = metadata.getAsTree(metadata.getNativeMetadataFormatName()).getFirstChild();
        for (; node != null; node = node.getNextSibling()) {
            if (name.equals(node.getNodeName())) {
                return node;
            }
        }
        return null;
    }

    private static int intAttr(Node node, String name, int defaultValue) {
        if (node == null || node.getAttributes().getNamedItem(name) == null) {
            return defaultValue;
        }
        return Integer.parseInt(node.getAttributes().getNamedItem(name).getNodeValue());
    }

    private static BufferedImage copy(BufferedImage src) {
        BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = dst.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return dst;
    }
}
