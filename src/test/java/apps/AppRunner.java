package apps;

import java.io.File;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test against one app's manifest and packaged resources: the app named by the test
 * class's package (com.App), or else by -Dapp.
 */
public class AppRunner extends RobolectricTestRunner {

	private final String app;

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		String pkg = testClass.getPackage().getName();
		// "com." is four characters, so a test in com.velveRix runs app velveRix. Without -Dapp,
		// any other package gives null here.
		app = pkg.startsWith("com.") ? pkg.substring(4) : System.getProperty("app");
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties properties = new Properties();
		// These paths are relative to the working directory, so the tests must run from the
		// project root.
		properties.setProperty("android_merged_manifest", new File("src/main/apps/" + app + "/AndroidManifest.xml").getAbsolutePath());
		properties.setProperty("android_resource_apk", new File("target/apps/" + app + "/resources.ap_").getAbsolutePath());
		properties.setProperty("android_custom_package", "com." + app);
		return properties;
	}
}
