/*
 * Does the same job as JARClass for the payment screen without an order ID. It sets up MosCallback
 * objects, starts a transaction, and forwards onCommand and onResult to static methods of
 * PayWithoutOrderIDActivity. It differs by passing the customer mobile number as the last
 * processTransaction argument. setContext must be called before startProcess, getReceipt or
 * stopProcess.
 */
package solution.com.newmosambee;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.rennetix.lib.MosCallback;
import com.rennetix.lib.ResultData;
import com.rennetix.lib.TransactionCallback;
import com.rennetix.lib.TransactionResult;

import solution.com.newmosambee.Activities.PayWithoutOrderIDActivity;

public class JARClassNew implements TransactionResult {
    private Context context;
    MosCallback moscCallback;
    TransactionCallback tc ;
    private Activity _activity;

    public void startProcess(String userName, String password, String transactionType, FrameLayout surface,
                             String orderId, String cardAmount, String customerMobile){
        moscCallback = new MosCallback(context);
        tc = new MosCallback(context);
        tc.initialise(userName, password, this);
        tc.initializeSignatureView(surface, "#55004A", "#750F5A");
        moscCallback.initialiseFields(transactionType, "", "YOUR_SECRET_KEY", false, "merchant@mail.example", "merchantRef1",
                "", "09082013101105", orderId);
        // customerMobile fills the last argument. cardAmount must parse as a double, or
        // NumberFormatException is thrown before this call.
        tc.processTransaction(orderId, Double.parseDouble(cardAmount), Double.parseDouble("675466"), customerMobile);

    }

    public void getReceipt(String referenceID){
        moscCallback = new MosCallback(context);
        tc = new MosCallback(context);
        tc.initialise("", "1234", this);
        tc.getMetaData(referenceID);

    }


    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCommand(String command) {
        PayWithoutOrderIDActivity.setCommand(command);
    }

    /**
     * Prints the transaction data and reason to standard output, then hands the whole result to
     * the activity.
     */
    @Override
    public void onResult(ResultData result) {
        System.out.println("-----"+result.getTransactionData()+ "\n-----------"+ result.getReason());
        PayWithoutOrderIDActivity.setData(result);

    }

    public void stopProcess(){
        // A new instance is created just to call posReset.
        moscCallback = new MosCallback(context);
        moscCallback.posReset();
    }

    public void setActivity(Activity activity) {
        _activity = activity;
    }

}
