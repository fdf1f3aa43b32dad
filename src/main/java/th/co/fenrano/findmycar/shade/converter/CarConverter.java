package th.co.fenrano.findmycar.shade.converter;

import com.google.gson.Gson;

import io.t28.shade.converter.Converter;
import th.co.fenrano.findmycar.dao.CarDao;

/** Keeps the car list as its JSON text; an empty text reads back as null. */
public class CarConverter implements Converter<CarDao, String> {
    @Override
    public CarDao toConverted(String supported) {
        return new Gson().fromJson(supported, CarDao.class);
    }

    @Override
    public String toSupported(CarDao original) {
        return new Gson().toJson(original);
    }
}
