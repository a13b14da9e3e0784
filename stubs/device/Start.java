/*
 * The start, compiled with the tests only: a Robolectric run that stands in for the device launching the app.
 * It puts the media store stand-in over the folder given as -Dmusic=DIR, starts the manifest's launcher activity
 * and prints the names that its list shows. Run: mvn -q test -Dtest=Start -Dmusic=DIR
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ListView list = findList(activity.getWindow().getDecorView());
		System.out.println(launcher.getSimpleName() + " lists " + list.getCount() + " songs:");
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println(((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
