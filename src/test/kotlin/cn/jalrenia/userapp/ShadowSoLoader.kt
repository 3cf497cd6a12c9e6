package cn.jalrenia.userapp

import android.content.Context
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.robolectric.util.reflector.Static
import java.io.File

/**
 * Robolectric installs the app without a native library folder, which Fresco's SoLoader needs: give it an empty
 * one, as an installed app has, then run SoLoader's own init.
 */
@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun init(context: Context, flags: Int) {
            val info = context.applicationInfo
            if (info.nativeLibraryDir == null) info.nativeLibraryDir = File(info.dataDir, "lib").apply { mkdirs() }.path
            reflector(SoLoaderReflector::class.java).init(context, flags)
        }
    }

    @ForType(SoLoader::class)
    interface SoLoaderReflector {
        @Static
        @Direct
        fun init(context: Context, flags: Int)
    }
}
