package com.lannedor.mbank.common.smsProcessor;

import com.lannedor.mbank.databaseModel.Cache;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.network.BaseModel.BaseRequest;

import java.util.Arrays;
import java.util.List;

/**
 * Handles an owner-lookup reply: the owner name is cached for the number of the request, whose
 * stored body is "<sequence>,<op>,<number>,<type>,...".
 */
public class OwnerProcessor extends MyBaseProcessor {

    public OwnerProcessor(Notification notification) {
        super(notification);
    }

    @Override
    public List<String> responseKeySet() {
        return Arrays.asList("requestId,errorCode,ownerName".split(","));
    }

    @Override
    public void saveDataInDatabase(Notification notification) {
        String[] request = notification.getBody().split(String.valueOf(BaseRequest.smsSeparator));
        if (resultMap.containsKey("ownerName"))
            Cache.newBuilder().number(request[2]).owner(resultMap.get("ownerName")).type(request[3]).build().save();
    }
}
