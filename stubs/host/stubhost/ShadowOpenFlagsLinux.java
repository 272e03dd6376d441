// Host mend, not app code: Robolectric's ShadowLinux.open picks the file mode from the permission bits, not the open
// flags, so a read-only open (BitmapFactory.decodeFile) of a missing file creates it empty. This passes the flags.
package stubhost;

import android.system.ErrnoException;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false, minSdk = 26)
public class ShadowOpenFlagsLinux extends ShadowLinux {

	@Implementation
	@Override
	protected FileDescriptor open(String aPath, int aFlags, int aMode) throws ErrnoException {
		return super.open(aPath, aFlags, aFlags);
	}
}
