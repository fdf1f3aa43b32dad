package th.co.fenrano.findmycar.shade.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.t28.shade.converter.Converter;
import th.co.fenrano.findmycar.dao.notification.HistoryItem;

/** Keeps the notification history as its JSON text; an empty text reads back as an empty list. */
public class NotificationConverter implements Converter<List<HistoryItem>, String> {
    @Override
    public List<HistoryItem> toConverted(String supported) {
        List<HistoryItem> list = new Gson().fromJson(supported, new TypeToken<List<HistoryItem>>() {
        }.getType());
        return list == null ? new ArrayList<HistoryItem>() : list;
    }

    @Override
    public String toSupported(List<HistoryItem> original) {
        return new Gson().toJson(original);
    }
}
