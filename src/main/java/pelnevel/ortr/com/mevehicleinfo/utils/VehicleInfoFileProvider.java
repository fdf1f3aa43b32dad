package pelnevel.ortr.com.mevehicleinfo.utils;

import androidx.core.content.FileProvider;

/**
 * As a subclass, it can be registered in the manifest separately from any other androidx
 * FileProvider.
 */
public class VehicleInfoFileProvider extends FileProvider {
    // This class is intentionally empty.
}
