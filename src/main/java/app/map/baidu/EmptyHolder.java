package app.map.baidu;

/**
 * 空的类
 */

public final class EmptyHolder {

}
