package com.landalix.passwordreminder.XmlModel;

import org.simpleframework.xml.Root;

/**
 * The VCL_INF element of the launcher's ONE_LCS_INF. Nothing here reads its children.
 */
@Root(name = "VCL_INF", strict = false)
public class VehicleInfoParam {
}
