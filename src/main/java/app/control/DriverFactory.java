/*
 * Lazy initializer for DeviceController's driver: each invoke builds a new Scanner through
 * ScannerFactory, and the lazy wrapper runs it once per controller.
 */
package app.control;

import app.fm.setting.Scanner;
import app.fm.setting.ScannerFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DriverFactory extends Lambda<Scanner> implements Function0<Scanner> {
    public static final DriverFactory instance = new DriverFactory();
    public DriverFactory() {
        super(0);
    }

    @Override
    public final Scanner invoke() {
        return new ScannerFactory().createScanner();
    }
}
