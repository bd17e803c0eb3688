/*
 * Supplies the drawer's menu rows from a list of title-and-icon items and reports the title of a
 * tapped row to a NavigationListener. The list passed in is stored, not copied, so the adapter
 * always reflects the caller's list.
 */
package in.zalviza.alarmclock.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.zalviza.alarmclock.R;

import java.util.ArrayList;

class MenuAdapter extends BaseAdapter {

    private ArrayList<DrawerMenuItem> menuItems = new ArrayList<DrawerMenuItem>();
    private ArrayList<Object> extras = new ArrayList<>();
    NavigationListener selectionListener;

    MenuAdapter(ArrayList<DrawerMenuItem> menuItems, NavigationListener listener) {

        this.menuItems = menuItems;
        selectionListener = listener;

    }


    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View result = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            result = inflater.inflate(R.layout.nav_nemu_item, parent, false);
        }
        TextView title = result.findViewById(R.id.tvMenuTitle);
        ImageView icon = result.findViewById(R.id.ivMenuIcon);
        title.setText(menuItems.get(position).getTitle());
        icon.setImageResource(menuItems.get(position).getIconRes());

        LinearLayout container = result.findViewById(R.id.menuItemContainer);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionListener.onItemSelected(menuItems.get(position).getTitle());
            }
        });


        return result;
    }
}
