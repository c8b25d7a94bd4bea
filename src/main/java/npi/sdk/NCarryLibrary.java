package npi.sdk;

import android.app.Application;

/**
 * The application: holds the app's one NPrinterLib, which every screen gets through getLibrary().
 */
public class NCarryLibrary extends Application {

	private NPrinterLib objLib;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created once per process; getLibrary() hands this same instance to every screen.
		objLib = new NPrinterLib(getApplicationContext());
	}

	public NPrinterLib getLibrary() {
		return objLib;
	}
}
