package se.zendatro.pingst;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="se.zendatro.pingst.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="se.zendatro.pingst.permission.MAPS_RECEIVE";
    }
}
