package stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts' backends and the app settings that point each part at its prefix. Each part adds its
 * lines here.
 */
final class Modules {

    private Modules() {
    }

    static List<BackendServer.Module> all() {
        List<BackendServer.Module> modules = new ArrayList<>();
        modules.add(new LauncherBackend());
        modules.add(new AccountsBackend());
        modules.add(new ServiceSettingsBackend());
        modules.add(new VehicleBackend());
        modules.add(new FindMyCarBackend());
        modules.add(new TripBackend());
        modules.add(new InsuranceBackend());
        modules.add(new DriveTripBackend());
        modules.add(new EmergencyBackend());
        return modules;
    }

    /**
     * {class, static field, path on this server}: settings the code lets be reassigned; {"System",
     * property, path} sets a system property where the code's URL is a compile-time constant;
     * {"Proxy", scheme, ""} sets the JVM's proxy for the scheme to this server.
     */
    static List<String[]> settings() {
        List<String[]> settings = new ArrayList<>();
        settings.add(new String[]{"com.landalix.passwordreminder.utilities.URLConstants", "BASE_URL", "/accounts/"});
        settings.add(new String[]{"com.landalix.mymessage.Config.URLConstants", "BASE_URL", "/accounts/"});
        settings.add(new String[]{"System", "com.landalix.shopmenu.BASE_URL", "/accounts/"});
        settings.add(new String[]{"com.landalix.service.info.common.URLConstants", "BASE_URL", "/service-settings/"});
        settings.add(new String[]{"com.landalix.settings.menu.config.URLConstants", "BASE_URL", "/service-settings/"});
        settings.add(new String[]{"pelnevel.ortr.com.mevehicleinfo.config.URLConstants", "BASE_URL", "/vehicle/api/v1/"});
        for (String manager : new String[]{"HttpManager", "HttpManager2", "HttpManagerOTRXpassport", "SyneraHttpManager", "TestCalHttpManager"}) {
            settings.add(new String[]{"th.co.fenrano.findmycar.manager." + manager, "BASE_URL", "/fmc/"});
        }
        settings.add(new String[]{"com.example.custommodule.api.BackendInterceptor", "BASE_URL", "/fmc/"});
        settings.add(new String[]{"th.co.mm.triprally.Networking.WebService", "BASE_URL", "/triprally/api/"});
        settings.add(new String[]{"th.co.mm.triprally.Networking.WebService", "FRONTEND_URL", "/triprally/front/"});
        settings.add(new String[]{"com.google.android.libraries.places.api.Places", "serverUrl", "/triprally/places/"});
        settings.add(new String[]{"com.example.insurance.Config.URLConstants", "BASE_URL", "/insurance/api/v1/"});
        settings.add(new String[]{"com.landalix.drivetrip.config.URLConstants", "BASE_URL", "/drivetrip/api/v1/"});
        settings.add(new String[]{"com.landalix.emergencycontact.Config.URLConstants", "BASE_URL", "/emergency/"});
        // the launcher's local_service.json names the web API's own http host: the JVM's http
        // proxy (loopback excepted) takes its requests here, under their paths (/launcher/...)
        settings.add(new String[]{"Proxy", "http", ""});
        return settings;
    }
}
