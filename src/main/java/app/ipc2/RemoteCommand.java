package app.ipc2;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hosmananger.aidl.ISDKServiceInterface;
import com.hihonor.hosmananger.aidl.RemoteCallResultCallBack;

/**
 * One request for the reporting service's AIDL interface: a command code (tag), its JSON
 * parameters (command), whether they are gzipped (flag) and the binder of the caller's result
 * callback (null when nobody waits for the result).
 */
public final class RemoteCommand {
    /**
     * The command code of a request built from parameters alone: an exception report.
     */
    private static final String CMD_REPORT_EXCEPTION = "reportException";

    public String tag;
    public String command;
    public boolean flag = false;
    public IBinder binder = null;

    public RemoteCommand(String command) {
        this.tag = CMD_REPORT_EXCEPTION;
        this.command = command;
    }

    /**
     * Sends this request to the connected service.
     *
     * @param service the service's interface
     */
    public void executeRemote(ISDKServiceInterface service) {
        if (service == null) {
            Log.i("RequestCommand", "executeRemote, service is null");
            return;
        }
        try {
            service.remoteCall(tag, command, flag, RemoteCallResultCallBack.Stub.asInterface(binder));
        } catch (RemoteException e) {
            Log.e("RequestCommand", "executeRemote RemoteException " + e);
        }
    }
}
