// The databinding compiler's generated DataBindingComponent: one getter for each class that holds instance
// @BindingAdapter methods. In this app that is the confirm screen (EchoConfirmBindingComponent hands it on).
package android.databinding;

import com.didi.echo.bussiness.confirm.EchoConfirmFragment;

/**
 * Hands a generated binding the EchoConfirmFragment instance whose non-static binding adapters it
 * calls.
 */
public interface DataBindingComponent {
    EchoConfirmFragment getEchoConfirmFragment();
}
