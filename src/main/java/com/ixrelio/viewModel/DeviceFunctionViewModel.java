package com.ixrelio.viewModel;

/**
 * View model of the function screen (variable viewModel of DeviceFunctionBinding). The screen's
 * state lives in its device and function variables, so it carries nothing yet.
 */
public class DeviceFunctionViewModel {
}
