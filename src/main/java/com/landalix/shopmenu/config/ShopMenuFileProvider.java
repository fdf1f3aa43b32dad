/*
 * Empty FileProvider subclass that inherits all content-URI file sharing behaviour unchanged.
 */
package com.landalix.shopmenu.config;

import androidx.core.content.FileProvider;

public class ShopMenuFileProvider extends FileProvider {
}
