/*
 * Chooses which dashboard fragment to show for a station from its owner string: "IsraelMeteo" gets
 * the meteo dashboard, "Bangkok" and "IsraelFloods" get the floods dashboard, and any other owner
 * gets FragmentAboutTahana. Each fragment is created through its newInstance with the station id.
 */
package daltara.max.appollution.modules.stationDashboard;

public class StationDashboardFactory {

    public enum DashboardType {
        Index("Index"),
        Meteo("Meteo"),
        Floods("Floods");

        private String dashboardName;
        private DashboardType(String name){
            dashboardName = name;
        }
        /**
         * Returns the constructor's name, which matches each constant's own name.
         */
        public String toString(){
            return dashboardName;
        }
    }

    protected DashboardType dashboardType;

    private StationDashboardFactory(DashboardType type ){
        dashboardType = type;
    }

    public static StationDashboardBaseFragment getStationDashboard(String stationOwner, int downloadedStId){
        StationDashboardBaseFragment fragment;

        // A switch on a String throws NullPointerException when stationOwner is null.
        switch (stationOwner) {
            case "IsraelMeteo":
                fragment = FragmentAboutTahanaMeteo.newInstance(downloadedStId);
                break;
            case "Bangkok":
            case "IsraelFloods":
                fragment = StationDashboardFloodsFragment.newInstance(downloadedStId);
                break;
            default:
                fragment = FragmentAboutTahana.newInstance(downloadedStId);
        }
        return fragment;
    }
}
