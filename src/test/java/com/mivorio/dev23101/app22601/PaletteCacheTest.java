/*
 * Checks the palette pipeline end to end. A Glide request decodes image bytes into a Palette with
 * PaletteStreamDecoder and stores the result in the disk cache through PaletteStreamEncoder, and a
 * second request must be answered from that cache. The decoder's refusal of unexpected serialized
 * classes is probed with crafted object streams. SwatchPool and SwatchArray are checked for
 * bounds, equality and recycling. Palettes reach the test through a callback into loaded, and load
 * blocks until one more arrives.
 */
package com.mivorio.dev23101.app22601;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.view.View;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.model.stream.StreamByteArrayLoader;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.module.ManifestParser;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaletteCacheTest {
    /**
     * Palettes in delivery order: index 0 comes from the first load, index 1 from the second.
     */
    private final List<Palette> loaded = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Combines a decoder for serialized palettes with a stream bitmap decoder. The same instance
     * serves as the source decoder, the cache decoder and the target of direct calls.
     */
    private final PaletteStreamDecoder decoder = new PaletteStreamDecoder(new PaletteSerializedDecoder(), new StreamBitmapDecoder(app));

    /**
     * Builds a 40x40 image of vertical stripes 5 pixels wide. Pixel i sits at column i % 40 and
     * row i / 40, and stripe i % 40 / 5, from 0 to 7, takes colors[stripe % length]. With eight
     * colors every stripe differs; with two they alternate, so column 12, stripe 2, takes color 0.
     * The image is returned as lossless PNG bytes.
     */
    private static byte[] png(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 1600; i++) {
            bitmap.setPixel(i % 40, i / 40, colors[(i % 40 / 5) % colors.length]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void load(byte[] bytes) throws InterruptedException {
        // The loader's fixed id serves as the cache key for every byte array, so any later load
        // reuses the first result. RESULT caching with the memory cache skipped makes that reuse
        // go through the encoder and the cache decoder on disk.
        Glide.with(app).using(new StreamByteArrayLoader("palette"), InputStream.class).load(bytes).as(Palette.class)
                .decoder(decoder).cacheDecoder(new FileToStreamDecoder<>(decoder)).encoder(new PaletteStreamEncoder(new PaletteSerializedEncoder()))
                .sourceEncoder(new StreamEncoder()).diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true)
                .into(new PaletteTarget(new PaletteCallback() {
                    // Only the one-argument callback records palettes.
                    public void onPaletteReady(Palette palette) { loaded.add(palette); }
                    public void onPaletteReady(Palette palette, View view, int position) { }
                }));
        // Pumps the main looper every 20 ms so Glide's main-thread delivery can run, until one
        // more palette arrives or 20 s pass. A timeout leaves loaded unchanged, which makes the
        // later get fail.
        int count = loaded.size();
        for (long end = System.currentTimeMillis() + 20000; loaded.size() == count && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void glideDecodesImageThenReadsPaletteBackFromItsCache() throws Exception {
        load(png(0xffff0000, 0xff0000f8, 0xff202060, 0xffe0e0a0, 0xff408040, 0xffc08080, 0xff101010, 0xfff0f0f0));
        load(new byte[] {1, 2, 3}); // not an image: only the cache can give the same palette
        Palette decoded = loaded.get(0), cached = loaded.get(1);
        // Eight stripe colors must give eight swatches. The cached palette must match swatch for
        // swatch and target for target, including PaletteTargets.EIGHTH.
        assertEquals(8, decoded.getSwatches().size());
        assertEquals(decoded.getSwatches(), cached.getSwatches());
        assertNotNull(decoded.getSwatchForTarget(PaletteTargets.EIGHTH));
        for (Target target : decoded.getTargets()) {
            assertEquals(decoded.getSwatchForTarget(target), cached.getSwatchForTarget(target));
        }
        // GlideConfiguration must be the first module declared in the manifest, and Glide's
        // private decodeFormat field must show it set ARGB_8888.
        assertTrue(new ManifestParser(app).parse().get(0) instanceof GlideConfiguration);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(Glide.get(app), "decodeFormat"));
    }

    @Test
    public void imageWhoseColoursAllFailTheFiltersStillGetsSwatches() throws Exception {
        // Calls the decoder directly, outside Glide, with 40x40 bounds; an image with only these
        // two stripe colors must still yield two swatches.
        assertEquals(2, ((Palette) decoder.decode(new ByteArrayInputStream(png(0xff000000, 0xffffffff)), 40, 40).get()).getSwatches().size());
    }

    /**
     * Writes a zero byte followed by a Java-serialized object. Returns "accepted" if decoding does
     * not throw, otherwise the message of the IOException's cause, so the decoder must wrap its
     * refusal in a cause.
     */
    private String refusal(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(0);
        new ObjectOutputStream(bytes).writeObject(object);
        try {
            decoder.decode(new ByteArrayInputStream(bytes.toByteArray()), 0, 0);
            return "accepted";
        } catch (IOException exception) {
            return exception.getCause().getMessage();
        }
    }

    @Test
    public void classCheckRefusesForeignClassesAlsoInArrays() throws Exception {
        // A foreign class and an array of it are both refused as classes, so array component types
        // are checked too. A nested primitive array and an interface-typed array are refused with
        // the other message.
        assertTrue(refusal(new File("x")).contains("Unexpected class"));
        assertTrue(refusal(new File[0]).contains("Unexpected class"));
        assertTrue(refusal(new int[1][1]).contains("Unexpected object"));
        assertTrue(refusal(new List[0]).contains("Unexpected object"));
    }

    @Test
    public void poolHandsBackArraysClearedAndArraysKeepTheirBounds() {
        // A pool of two arrays with valid indices 0 and 1: setSwatch ignores -1 and 2 and leaves
        // size 0. Setting index 1 makes size 2, and clearing it back to null keeps size 2 but
        // breaks equality, so equality compares slot contents. Released arrays come back last in,
        // first out, reset to size 0 with empty slots.
        Palette palette = Palette.from(Collections.singletonList(new Palette.Swatch(0xff0000ff, 1)));
        SwatchPool pool = new SwatchPool(2);
        SwatchArray first = (SwatchArray) pool.acquire(), second = (SwatchArray) pool.acquire();
        first.setSwatch(-1, palette);
        first.setSwatch(2, palette);
        assertNull(first.getSwatch(2));
        assertEquals(0, first.size);
        first.setSwatch(1, palette);
        second.setSwatch(1, palette);
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertEquals(SwatchArray.class.getName() + "{0:null, 1:" + palette + "}", first.toString());
        second.setSwatch(1, null);
        assertEquals(2, second.size);
        assertNotEquals(first, second);
        pool.release(first);
        pool.release(second);
        assertSame(second, pool.acquire());
        assertSame(first, pool.acquire());
        assertEquals(0, first.size);
        assertNull(first.swatches[1]);
    }
}
