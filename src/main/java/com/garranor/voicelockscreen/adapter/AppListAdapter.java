/*
 * RecyclerView adapter that shows a list of AppInfo entries as rows with a name and a logo.
 * onCreateViewHolder and onBindViewHolder delegate to createAppViewHolder and bindAppRow. Logos go
 * through the shared Picasso instance, first from cache only and then, if that fails, through a
 * normal request.
 */
package com.garranor.voicelockscreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranor.voicelockscreen.R;
import com.garranor.voicelockscreen.Model.AppInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The list is held, not copied, so changes to it must be followed by a notify call for the
     * rows to update.
     */
    private List<AppInfo> apps;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.apps = apps;
        this.context = context;
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved.
        return new AppViewHolder(inflater.inflate(R.layout.applistrow, parent, false));
    }

    public void bindAppRow(final AppViewHolder holder, final int pos) {
        final AppInfo appInfo = apps.get(pos);
        holder.nameView.setText(appInfo.getAppName());
        holder.nameView.setSelected(true);

        // try the cached logo first, load from the network if that fails
        Picasso.get().load(appInfo.getImageUrl()).networkPolicy(NetworkPolicy.OFFLINE)
                .into(holder.logoView, new Callback() {
                            // The cached image is already in place, so nothing more is needed.
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                // The second request has no offline policy, so on a cache miss
                                // Picasso may fetch the logo over the network.
                                Picasso.get()
                                        .load(appInfo.getImageUrl())
                                        .into(holder.logoView);
                            }
                        }
                );
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AppViewHolder.
        bindAppRow((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;

        public AppViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder so that binding a recycled row does not
            // search the view tree again.
            nameView = (TextView) itemView.findViewById(R.id.appName);
            logoView = (ImageView) itemView.findViewById(R.id.appLogo);
        }

    }

}
