package com.it.applicationtemplates.utils;

/**
 * Constants shared by the suggestion screen and its adapter.
 */
public interface AppConstants {
}
