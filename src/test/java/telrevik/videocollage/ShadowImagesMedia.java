/*
 * Replaces Robolectric's shadow of MediaStore.Images.Media.getBitmap with one that calls through
 * to the framework method, so pictures given by URI are really decoded and their pixels can be
 * checked.
 */
package telrevik.videocollage;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Host setting (robolectric.properties): Robolectric's own shadow of getBitmap returns a blank
 * bitmap without reading the file; this one runs the framework's real method, which decodes it.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        // @Direct makes the reflector skip every shadow and run the framework's own static
        // getBitmap, which reads the URI through the given resolver.
        return reflector(MediaReflector.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }
}
