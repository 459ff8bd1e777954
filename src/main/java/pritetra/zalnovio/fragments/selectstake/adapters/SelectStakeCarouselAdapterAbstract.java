/*
 * Base adapter for an endless stake carousel. It reports a huge item count, maps each position
 * onto the room list by modulo, and creates or reuses an item view that subclasses fill through
 * the four steps of decorateRoom. It also switches the highlighted look from the previously
 * selected item to the newly selected one, with prevItem remembering which view to dim next.
 */
package pritetra.zalnovio.fragments.selectstake.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalnovio.core.GameClient;
import zalnovio.core.interfaces.GameContext;
import zalnovio.models.GameRoom;
import zalnovio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import pritetra.zalnovio.R;
import pritetra.zalnovio.views.controls.CarouselItemView;

public abstract class SelectStakeCarouselAdapterAbstract extends BaseAdapter {
    /**
     * The element type is chosen by subclasses; getGameRoom does the cast.
     */
    protected List<?> gameRooms;
    protected Context context;
    /**
     * Snapshot of the player's chips, taken at construction.
     */
    protected long playersMoney;
    protected GameClient gameClient;
    protected View prevItem;
    protected Bundle arguments;

    public SelectStakeCarouselAdapterAbstract(List<?> gameRooms, Context context, long playersMoney, Bundle arguments) {
        new ArrayList<>();
        this.gameRooms = gameRooms;
        this.context = context;
        this.playersMoney = playersMoney;
        // The application context must implement GameContext, otherwise this cast throws.
        gameClient = ((GameContext) context.getApplicationContext()).getClient();
        this.arguments = arguments;
    }

    public void setPrevItem(View prevItem) {
        this.prevItem = prevItem;
    }

    // Practically endless carousel; positions wrap around the room list
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int i) {
        return gameRooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with 11 rooms, position 25 maps to 3, and a negative remainder such as -2 is
        // shifted to 9. An empty room list makes this modulo throw.
        int i = position % gameRooms.size();
        if (i < 0) {
            i += gameRooms.size();
        }
        // Only new views get setIndex. Recycled views are redecorated for i below, so everything
        // decorateRoom sets is overwritten either way.
        if (convertView == null) {
            CarouselItemView itemView = inflateCarouselItemView(context);
            convertView = itemView;
            itemView.setIndex(i);
        }
        decorateRoom(convertView, i);
        return convertView;
    }

    protected abstract CarouselItemView inflateCarouselItemView(Context context);

    protected void setFeeInformation(View convertView, GameRoom room) {
        TextView fee = (TextView) convertView.findViewById(R.id.fee);
        if (room.getFee() > 0) {
            fee.setVisibility(View.VISIBLE);
            fee.setText(String.format("FEE %s", Utils.divideNumberWithComma((int) room.getFee())) + "%");
        } else {
            fee.setVisibility(View.GONE);
        }
    }

    /**
     * Runs graphics, values, buttons, then fee. In the single-game adapter, initializeButtons
     * disables both action buttons, so a freshly decorated item stays inactive until
     * redecorateSelectedItem enables them.
     */
    protected void decorateRoom(final View convertView, final int i) {
        GameRoom room = getGameRoom(i);
        setRoomGraphics(convertView, room);
        setRoomValues(convertView, room);
        initializeButtons(convertView, room);
        setFeeInformation(convertView, room);
    }


    protected abstract GameRoom getGameRoom(int i);

    /**
     * Does nothing before the first selection, while prevItem is still null.
     */
    public void redecorateLastSelectedItem() {
        if (prevItem != null) {
            prevItem.findViewById(R.id.carousel_item_overlay).setVisibility(View.VISIBLE);
            prevItem.findViewById(R.id.ribbon).setVisibility(View.GONE);
            prevItem.findViewById(R.id.play_button).setEnabled(false);
            prevItem.findViewById(R.id.add_chips_button).setEnabled(false);
        }
    }

    public void redecorateSelectedItem(View view) {
        view.findViewById(R.id.carousel_item_overlay).setVisibility(View.GONE);
        view.findViewById(R.id.ribbon).setVisibility(View.VISIBLE);
        view.findViewById(R.id.play_button).setEnabled(true);
        view.findViewById(R.id.add_chips_button).setEnabled(true);
    }

    protected abstract void initializeButtons(final View convertView, final GameRoom room);

    protected abstract void setRoomValues(View convertView, GameRoom room);

    protected abstract void setRoomGraphics(View convertView, GameRoom room);

}
