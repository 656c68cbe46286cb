/*
 * Connects PostLoginActivity's four buttons to its click methods and later detaches them. The
 * one-argument constructor binds against the window's decor view. The two-argument constructor
 * looks up each id, fails if a view is missing, and keeps each view so unbind can clear its
 * listener. Every listener is a debouncing wrapper, so a burst of rapid taps reaches the activity
 * as one click.
 */
package solution.com.newmosambee.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import solution.com.newmosambee.R;

public class PostLoginActivity_ViewBinding implements Unbinder {
  private PostLoginActivity target;

  private View view2131230766;

  private View view2131230767;

  private View view2131230761;

  private View view2131230759;

  @UiThread
  public PostLoginActivity_ViewBinding(PostLoginActivity target) {
    // Uses the decor view as the search root, so setContentView must already have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostLoginActivity_ViewBinding(final PostLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the text names the method that needed the
    // view.
    view = Utils.findRequiredView(source, R.id.btn_withOrderId, "method 'onClickWithOrder'");
    view2131230766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWithOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_withoutOrderId, "method 'onClickWithOutOrder'");
    view2131230767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWithOutOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClickLogout'");
    view2131230761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "method 'onClickClose'");
    view2131230759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the anonymous classes that hold a reference back to the
    // activity.
    view2131230766.setOnClickListener(null);
    view2131230766 = null;
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
    view2131230761.setOnClickListener(null);
    view2131230761 = null;
    view2131230759.setOnClickListener(null);
    view2131230759 = null;
  }
}
