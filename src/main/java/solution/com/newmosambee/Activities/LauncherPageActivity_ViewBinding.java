/*
 * Connects LauncherPageActivity's view fields to views in a layout and routes login-button clicks
 * to onClickLogin. The constructor fills the fields and attaches the listener, and unbind reverses
 * both. unbind may be called only once.
 */
package solution.com.newmosambee.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solution.com.newmosambee.R;

public class LauncherPageActivity_ViewBinding implements Unbinder {
  private LauncherPageActivity target;

  private View view2131230760;

  @UiThread
  public LauncherPageActivity_ViewBinding(LauncherPageActivity target) {
    // Searches for the ids under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LauncherPageActivity_ViewBinding(final LauncherPageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.inpl_username, "field 'etUserName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.inpl_pass, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClickLogin'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    // The button is kept here so unbind can detach its click listener.
    view2131230760 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so rapid taps call
    // onClickLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LauncherPageActivity target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etPassword = null;
    target.btnLogin = null;

    view2131230760.setOnClickListener(null);
    view2131230760 = null;
  }
}
