/*
 * Adds no behaviour to FileProvider; all file URI serving comes from the library class.
 */
package com.landalix.service.info.util;

import androidx.core.content.FileProvider;

public class VehicleInfoFileProvider extends FileProvider {

}
