/*
 * Plain pair of an int id and a name, with public mutable fields and no validation.
 */
package cn.m4399.recharge.model;

/**
 * 定义的标识对对象.
 */
public final class IdNamePair {
    public int id;
    public String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
