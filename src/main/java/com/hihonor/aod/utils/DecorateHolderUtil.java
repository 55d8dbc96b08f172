/*
 * Turns an untyped object into a LinkedList of DecorateHolder, keeping holders of this package's
 * type and converting the other package's DecorateHolder through toNewObject. Other elements are
 * dropped, and input that is not a LinkedList yields an empty list, never null.
 */
package com.hihonor.aod.utils;

import com.hihonor.aod.artsignatures.DecorateHolder;

import java.util.LinkedList;

public class DecorateHolderUtil {
    public static LinkedList<DecorateHolder> checkAndConvertData(Object obj) {
        LinkedList<DecorateHolder> decorateHolderList = new LinkedList<>();
        if (obj instanceof LinkedList) {
            LinkedList list = (LinkedList) obj;
            for (Object temp : list) {
                if (temp instanceof DecorateHolder) {
                    DecorateHolder holder = (DecorateHolder) temp;
                    decorateHolderList.add(holder);
                } else if (temp instanceof com.huawei.aod.artsignatures.DecorateHolder) {
                    com.huawei.aod.artsignatures.DecorateHolder holder =
                            (com.huawei.aod.artsignatures.DecorateHolder) temp;
                    decorateHolderList.add(holder.toNewObject());
                }
            }
        }
        return decorateHolderList;
    }
}
