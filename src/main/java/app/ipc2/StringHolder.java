package app.ipc2;

/**
 * The request text that HostEventReporter hands to CpClientManager.doCall.
 */
public final class StringHolder {
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
