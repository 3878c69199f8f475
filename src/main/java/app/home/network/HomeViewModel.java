/*
 * Holds one observable text message for the home screen, seeded with a fixed string at
 * construction so observers get it as soon as they start.
 */
package app.home.network;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    public MutableLiveData<String> message;
    public HomeViewModel() {
        message = new MutableLiveData<>();
        message.setValue("This is home fragment");
    }
}
