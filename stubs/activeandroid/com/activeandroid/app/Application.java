// Stands in for ActiveAndroid's com.activeandroid.app.Application (ActiveAndroid is not on Maven
// Central); written from the app's calls only. The app's AppApplication extends it, overrides
// onCreate() and calls ActiveAndroid.initialize(this) itself, so nothing is added here.
package com.activeandroid.app;

/**
 * Unlike ActiveAndroid's class, this one neither initializes in onCreate nor disposes in
 * onTerminate.
 */
public class Application extends android.app.Application {
}
