/*
 * Describes one injectable entry: a path string, an id hashed from it through InjectFactory, an
 * optional nested InjectPath, optional params and single/lazy flags, with subclasses supplying
 * create() to build the object. The shorter constructors chain down to the four-argument one,
 * which sets the id and both flags.
 */
package com.huawei.vassistant.service.inject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * inject path
 */
public abstract class InjectPath {

    public int id;

    @NonNull
    public String path;

    @Nullable
    public InjectPath subPath;

    public boolean isSingle;

    public boolean isLazy;

    @Nullable
    public List<?> params;

    public InjectPath(@NonNull String path) {
        this(path, null);
    }

    public InjectPath(@NonNull String path, @Nullable InjectPath subPath) {
        this(path, false, true, subPath);
    }

    public InjectPath(@NonNull String path, boolean isSingle, boolean isLazy, @Nullable InjectPath subPath) {
        this.path = path;
        this.subPath = subPath;
        // setSingle must run before setLazy because setLazy reads isSingle; in the other order it
        // would see the default false and force lazy on.
        setId(InjectFactory.hashPath(this.path));
        setSingle(isSingle);
        setLazy(isLazy);
    }

    /**
     * single为true时，lazy才生效
     */
    private void setLazy(boolean lazy) {
        // isLazy keeps the given value only for single entries; otherwise it is forced true, so
        // (path, false, false, null) still ends with isLazy true.
        if (isSingle) {
            this.isLazy = lazy;
        } else {
            this.isLazy = true;
        }
    }

    private void setSingle(boolean single) {
        isSingle = single;
    }

    public int getId() {
        return id;
    }

    @Nullable
    public List<?> getParams() {
        return params;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @Nullable
    public InjectPath getSubPath() {
        return subPath;
    }

    public boolean isLazy() {
        return isLazy;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParams(@Nullable List<?> params) {
        this.params = params;
    }

    /**
     * Changing the path does not recompute id, which stays the hash of the path given to the
     * constructor.
     */
    public void setPath(@NonNull String path) {
        this.path = path;
    }

    public void setSubPath(@Nullable InjectPath subPath) {
        this.subPath = subPath;
    }

    @Nullable
    public abstract Object create();

    @Override
    public String toString() {
        return "InjectPath{"
                + "id=" + id
                + ", path='" + path + '\''
                + '}';
    }
}
