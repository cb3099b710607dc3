/*
 * Shows a short crash toast from its own thread, which prepares a Looper so Toast can run there,
 * then loops.
 */
package com.taltevik.jdmbp.component;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
  final CrashHandler owner;

  CrashToastThread(CrashHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public void run() {
    Looper.prepare();
    Toast.makeText(owner.context, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
    Looper.loop();
  }
}
