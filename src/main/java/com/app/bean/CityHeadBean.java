/*
 * Groups CityBean lists under twenty-six fields, one per lowercase letter from a to z, each with a
 * plain getter and setter pair. A filled instance holds the whole city list split by initial
 * letter, and a reader can walk the getters A through Z to rebuild it in alphabetical order. No
 * list is created here, so any letter the data lacks leaves its field null rather than empty.
 */
package com.app.bean;

import java.util.ArrayList;

// Field names match the initial-letter keys of the city list data.
public class CityHeadBean {

    /**
     * Each field defaults to null, so a caller looping over a letter's cities must treat null as
     * no cities, or the loop throws NullPointerException. Unlike CityBean, this class does not
     * implement Serializable.
     */
    private ArrayList<CityBean> a;
    private ArrayList<CityBean> b;
    private ArrayList<CityBean> c;
    private ArrayList<CityBean> d;
    private ArrayList<CityBean> e;
    private ArrayList<CityBean> f;
    private ArrayList<CityBean> g;
    private ArrayList<CityBean> h;
    private ArrayList<CityBean> i;
    private ArrayList<CityBean> j;
    private ArrayList<CityBean> k;
    private ArrayList<CityBean> l;
    private ArrayList<CityBean> m;
    private ArrayList<CityBean> n;
    private ArrayList<CityBean> o;
    private ArrayList<CityBean> p;
    private ArrayList<CityBean> q;
    private ArrayList<CityBean> r;
    private ArrayList<CityBean> s;
    private ArrayList<CityBean> t;
    private ArrayList<CityBean> u;
    private ArrayList<CityBean> v;
    private ArrayList<CityBean> w;
    private ArrayList<CityBean> x;
    private ArrayList<CityBean> y;
    /**
     * The fields run from a to z with none for digits or other symbols, so a city keyed outside
     * these letters has no field to hold it.
     */
    private ArrayList<CityBean> z;

    /**
     * Returns the stored list itself rather than a copy, so adding to or clearing the result
     * changes this bean's contents.
     */
    public ArrayList<CityBean> getA() {
        return a;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up through getA, and passing null clears the letter.
     */
    public void setA(ArrayList<CityBean> a) {
        this.a = a;
    }

    public ArrayList<CityBean> getB() {
        return b;
    }

    public void setB(ArrayList<CityBean> b) {
        this.b = b;
    }

    public ArrayList<CityBean> getC() {
        return c;
    }

    public void setC(ArrayList<CityBean> c) {
        this.c = c;
    }

    public ArrayList<CityBean> getD() {
        return d;
    }

    public void setD(ArrayList<CityBean> d) {
        this.d = d;
    }

    public ArrayList<CityBean> getE() {
        return e;
    }

    public void setE(ArrayList<CityBean> e) {
        this.e = e;
    }

    public ArrayList<CityBean> getF() {
        return f;
    }

    public void setF(ArrayList<CityBean> f) {
        this.f = f;
    }

    public ArrayList<CityBean> getG() {
        return g;
    }

    public void setG(ArrayList<CityBean> g) {
        this.g = g;
    }

    public ArrayList<CityBean> getH() {
        return h;
    }

    public void setH(ArrayList<CityBean> h) {
        this.h = h;
    }

    /**
     * Every letter follows the same pattern: the accessor name is the field letter in upper case,
     * which the JavaBeans naming convention uses to pair getI with setI.
     */
    public ArrayList<CityBean> getI() {
        return i;
    }

    public void setI(ArrayList<CityBean> i) {
        this.i = i;
    }

    public ArrayList<CityBean> getJ() {
        return j;
    }

    public void setJ(ArrayList<CityBean> j) {
        this.j = j;
    }

    public ArrayList<CityBean> getK() {
        return k;
    }

    public void setK(ArrayList<CityBean> k) {
        this.k = k;
    }

    public ArrayList<CityBean> getL() {
        return l;
    }

    public void setL(ArrayList<CityBean> l) {
        this.l = l;
    }

    public ArrayList<CityBean> getM() {
        return m;
    }

    public void setM(ArrayList<CityBean> m) {
        this.m = m;
    }

    public ArrayList<CityBean> getN() {
        return n;
    }

    public void setN(ArrayList<CityBean> n) {
        this.n = n;
    }

    public ArrayList<CityBean> getO() {
        return o;
    }

    public void setO(ArrayList<CityBean> o) {
        this.o = o;
    }

    public ArrayList<CityBean> getP() {
        return p;
    }

    public void setP(ArrayList<CityBean> p) {
        this.p = p;
    }

    public ArrayList<CityBean> getQ() {
        return q;
    }

    public void setQ(ArrayList<CityBean> q) {
        this.q = q;
    }

    public ArrayList<CityBean> getR() {
        return r;
    }

    public void setR(ArrayList<CityBean> r) {
        this.r = r;
    }

    public ArrayList<CityBean> getS() {
        return s;
    }

    public void setS(ArrayList<CityBean> s) {
        this.s = s;
    }

    public ArrayList<CityBean> getT() {
        return t;
    }

    public void setT(ArrayList<CityBean> t) {
        this.t = t;
    }

    public ArrayList<CityBean> getU() {
        return u;
    }

    public void setU(ArrayList<CityBean> u) {
        this.u = u;
    }

    public ArrayList<CityBean> getV() {
        return v;
    }

    public void setV(ArrayList<CityBean> v) {
        this.v = v;
    }

    public ArrayList<CityBean> getW() {
        return w;
    }

    public void setW(ArrayList<CityBean> w) {
        this.w = w;
    }

    public ArrayList<CityBean> getX() {
        return x;
    }

    public void setX(ArrayList<CityBean> x) {
        this.x = x;
    }

    public ArrayList<CityBean> getY() {
        return y;
    }

    public void setY(ArrayList<CityBean> y) {
        this.y = y;
    }

    /**
     * This is the last of the twenty-six pairs, and adding a letter needs a new field, getter and
     * setter, since nothing here maps keys dynamically.
     */
    public ArrayList<CityBean> getZ() {
        return z;
    }

    public void setZ(ArrayList<CityBean> z) {
        this.z = z;
    }
}
