/*
 * Registers the pay API implementation, bound to this activity, on the engine's messenger once the
 * default engine setup has run.
 */
package com.pribevia.shemo

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
	override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
		super.configureFlutterEngine(flutterEngine)
		DouyinPayApi.setUp(flutterEngine.dartExecutor.binaryMessenger, DouyinPayImpl(this))
	}
}
