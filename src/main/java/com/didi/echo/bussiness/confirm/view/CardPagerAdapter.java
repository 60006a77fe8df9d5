/*
 * Builds the confirm card's pager pages from an estimate model. setData keeps only the non-empty
 * item lists, in a fixed order. getItem makes a fresh fragment for a position, with that list
 * under the argument key and the binding as its listener. A null model leaves no pages. The caller
 * must call notifyDataSetChanged after setData; since getItemPosition always answers
 * POSITION_NONE, every page fragment is then rebuilt.
 */
package com.didi.echo.bussiness.confirm.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.common.model.CarExModel;
import com.didi.echo.databinding.EchoConfirmFragmentBinding;

import java.util.ArrayList;

/**
 * The confirm card's pages: the normal business lines on the first, the car-pool lines on the second
 * (each page only when it has items). Each page is a BusinessLineFragment that reports the item the
 * user taps to the binding.
 */
public class CardPagerAdapter extends FragmentStatePagerAdapter {

    private final EchoConfirmFragmentBinding binding;
    private final ArrayList<ArrayList<CarExItemModel>> pages = new ArrayList<>();

    public CardPagerAdapter(FragmentManager fm, CarExModel model, EchoConfirmFragmentBinding binding) {
        super(fm);
        this.binding = binding;
        setData(model);
    }

    public void setData(CarExModel model) {
        pages.clear();
        if (model == null) {
            return;
        }
        // For example, no normal items with some car-pool items give one page, and position 0 then
        // holds car pool.
        if (!model.getNormalItems().isEmpty()) {
            pages.add(model.getNormalItems());
        }
        if (!model.getCarPoolItems().isEmpty()) {
            pages.add(model.getCarPoolItems());
        }
    }

    @Override
    public Fragment getItem(int position) {
        BusinessLineFragment fragment = new BusinessLineFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("key", pages.get(position));
        fragment.setArguments(args);
        // Every page gets the same binding, so a tap on either page reaches it.
        fragment.setListener(binding);
        return fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * A new estimate rebuilds every page, so the prices shown are the new ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
