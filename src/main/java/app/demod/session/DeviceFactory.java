/*
 * Lazy initialiser that creates a new Scanner through ScannerFactory on each invoke. DemodSession
 * calls it once, through deviceLazy.
 */
package app.demod.session;

import app.fm.setting.Scanner;
import app.fm.setting.ScannerFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeviceFactory extends Lambda<Scanner> implements Function0<Scanner> {
    public static final DeviceFactory INSTANCE = new DeviceFactory();

    public DeviceFactory() {
        super(0);
    }

    @Override
    public final Scanner invoke() {
        return new ScannerFactory().createScanner();
    }
}
