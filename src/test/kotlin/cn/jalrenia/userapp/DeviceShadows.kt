/*
 * Robolectric shadows for two things the app's libraries call at start-up: SoLoader's init and the
 * hidden UriGrantsManager service. Each one replaces a static method through @Implementation. The
 * SoLoader shadow fills in the application info and then runs the real method through a reflector,
 * while the grants shadow returns a proxy built on each call.
 */
package cn.jalrenia.userapp

import android.app.IUriGrantsManager
import android.content.Context
import android.content.pm.ParceledListSlice
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.robolectric.util.reflector.Static
import java.io.File
import java.lang.reflect.Proxy

/*
 * What Robolectric's device lacks and the app's libraries use, filled in as a device has it.
 */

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
            // Only a missing folder is filled in, so a nativeLibraryDir that is already set stays
            // as it is; mkdirs creates the directory under dataDir before its path is stored.
            if (info.nativeLibraryDir == null) info.nativeLibraryDir = File(info.dataDir, "lib").apply { mkdirs() }.path
            // The reflector call runs SoLoader's real init rather than this shadow again, which
            // would call itself without end.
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

/**
 * Robolectric's device has no URI-grants service; Baidu stats asks it for persisted URI permissions on a background
 * thread. This one answers that none are held.
 */
@Implements(className = "android.app.UriGrantsManager", isInAndroidSdk = false)
class ShadowUriGrantsManager {
    companion object {
        /**
         * Each call builds a new proxy. Any interface method whose return type is
         * ParceledListSlice gets an empty list, and every other method gets null.
         */
        @JvmStatic
        @Implementation
        fun getService(): IUriGrantsManager = Proxy.newProxyInstance(IUriGrantsManager::class.java.classLoader,
            arrayOf(IUriGrantsManager::class.java)) { _, method, _ ->
            if (method.returnType == ParceledListSlice::class.java) ParceledListSlice<android.os.Parcelable>(emptyList()) else null
        } as IUriGrantsManager
    }
}
