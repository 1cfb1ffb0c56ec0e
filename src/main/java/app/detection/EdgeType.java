package app.detection;

public enum EdgeType {
    POSITIVE_EDGE, //正沿
    NEGTIVE_EDGE, //负沿
}
