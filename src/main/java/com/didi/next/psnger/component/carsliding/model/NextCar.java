/*
 * Represents one driver by id together with that driver's list of coordinates. The constructor
 * rejects a null or empty id with a NullPointerException. equals and hashCode compare the id only,
 * so two cars with the same id are equal whatever their coordinates.
 */
package com.didi.next.psnger.component.carsliding.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import java.util.List;

public class NextCar {
    private String id;
    /**
     * Null until the setter runs; the setter stores the given list reference as is.
     */
    private List<NextVectorCoordinate> nextVectorCoordinateList;
    public NextCar(@NonNull String id){
        if(TextUtils.isEmpty(id)){
            throw new NullPointerException("Id can't be Null!");
        }
        this.id = id;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Treats a car with no list yet the same as one with an empty list.
     */
    public boolean isEmpty(){
        return (null == nextVectorCoordinateList || nextVectorCoordinateList.isEmpty());
    }

    public List<NextVectorCoordinate> getNextVectorCoordinateList() {
        return nextVectorCoordinateList;
    }

    public void setNextVectorCoordinateList(List<NextVectorCoordinate> nextVectorCoordinateList) {
        this.nextVectorCoordinateList = nextVectorCoordinateList;
    }

    @Override
    public boolean equals(Object obj) {
        if(null == obj){
            return false;
        }
        if(!(obj instanceof NextCar)){
            return false;
        }
        NextCar destNextCar = (NextCar)obj;
        if(TextUtils.isEmpty(this.id) || TextUtils.isEmpty(destNextCar.getId())){
            return false;
        }
        return this.id.equals(destNextCar.getId());
    }

    @Override
    public int hashCode() {
        if(TextUtils.isEmpty(this.id)){
            return 0;
        }
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        return "id=" + id;
    }
}
