package com.lannedor.mbank.common.smsProcessor;

import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.network.BaseModel.BaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the SMS reply processors. A reply is "requestId,errorCode,..." split on smsSeparator;
 * its values are mapped in order onto responseKeySet() (absent or empty trailing fields leave
 * their keys out), and a successful reply is then saved by saveDataInDatabase.
 */
public abstract class MyBaseProcessor {

    /** errorCode of a successful reply. */
    public static final String SUCCESS_CODE = "200";

    protected Notification notification;
    protected Map<String, String> resultMap = new HashMap<>();

    public MyBaseProcessor(Notification notification) {
        this.notification = notification;
    }

    public abstract List<String> responseKeySet();

    public abstract void saveDataInDatabase(Notification notification);

    /** Reads the reply and, when its errorCode is SUCCESS_CODE, saves it; returns that success. */
    public boolean process(String reply) {
        String[] values = reply.trim().split(String.valueOf(BaseRequest.smsSeparator));
        List<String> keys = responseKeySet();
        for (int i = 0; i < keys.size() && i < values.length; i++)
            if (!values[i].trim().isEmpty())
                resultMap.put(keys.get(i), values[i].trim());
        boolean success = SUCCESS_CODE.equals(resultMap.get("errorCode"));
        if (success)
            saveDataInDatabase(notification);
        return success;
    }
}
