/*
 * Provides FileProvider behaviour unchanged under a separate class name.
 */
package com.landalix.drivetrip.util;

import androidx.core.content.FileProvider;

public class DriveTripFileProvider extends FileProvider {
}
