/*
 * Shows one coach ticket passed in the launching intent and lets the user choose adult and child
 * counts before buying. onCreate builds a TicketOrder starting at one adult, fills the fixed
 * ticket fields and wires every button to onClick. Each plus or minus press in onClick changes a
 * count. It then toggles the other buttons through setAddClickAble and setCutClickAble, so adults
 * stay at least one, children never outnumber adults and the total never passes the ticket's
 * maxNum. setMoney then recomputes the total, and buying needs a logged-in user with a terminal
 * id.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Ticket;
import com.chinamobile.storealliance.model.TicketOrder;
import com.chinamobile.storealliance.utils.Util;

public class TicketDetailActivity extends BaseActivity{

    private Ticket ticket;
    private TextView ticketNumA, ticketNumH,money;
    private ImageButton cutTicketA,cutTicketH,addTicketA,addTicketH;
    private TicketOrder order;
    private Button buy;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storealliance_ticket_detail);
        
        Intent intent=getIntent();
        // The intent must carry a Serializable Ticket under "ticket"; every later step
        // dereferences it, starting with ticket.price two lines down.
        ticket = (Ticket)intent.getSerializableExtra("ticket");
        
        order = new TicketOrder();
        order.ticket = ticket;
        // The order starts at one adult, which is why the adult minus button is made unclickable
        // below, and its price starts as one adult fare.
        order.adultNum = 1;
        order.orderPrice = ticket.price;
        
        ((TextView)findViewById(R.id.ticket_start)).setText(ticket.startSite);
        ((TextView)findViewById(R.id.ticket_end)).setText(ticket.endSite);
        ((TextView)findViewById(R.id.ticket_date)).setText(ticket.date+" "+ticket.time);        
        ((TextView)findViewById(R.id.ticket_miles)).setText(ticket.distance);  
        ((TextView)findViewById(R.id.ticket_remain)).setText(String.valueOf(ticket.remainTicket)); 
        ((TextView)findViewById(R.id.ticket_no)).setText(ticket.schedule); 
        ((TextView)findViewById(R.id.ticket_type)).setText(ticket.type); 
        ((TextView)findViewById(R.id.ticket_price)).setText("￥"+Util.getNumber(ticket.price));
        
        cutTicketA = (ImageButton)findViewById(R.id.cut_ticket_a);
        cutTicketH = (ImageButton)findViewById(R.id.cut_ticket_h);        
        addTicketA = (ImageButton)findViewById(R.id.add_ticket_a);
        addTicketH = (ImageButton)findViewById(R.id.add_ticket_h);
        
        findViewById(R.id.btn_return).setOnClickListener(this);
        
        cutTicketA.setOnClickListener(this);
        // Both minus buttons start unclickable: adults already sit at their minimum of one, and
        // the child minus is enabled only after a child is added.
        cutTicketA.setClickable(false);
        cutTicketH.setOnClickListener(this);
        cutTicketH.setClickable(false);
        addTicketA.setOnClickListener(this);
        addTicketH.setOnClickListener(this);
        
        ticketNumA = (TextView)findViewById(R.id.ticket_a);
        ticketNumA.setText(String.valueOf(order.adultNum));
        
        ticketNumH = (TextView)findViewById(R.id.ticket_h);
        ticketNumH.setText(String.valueOf(order.childNum));
        
        money=(TextView)findViewById(R.id.ticket_cost);
        money.setText("￥"+Util.getNumber(order.orderPrice));
        
        buy = (Button)findViewById(R.id.buy_now);
        
        setHeadTitle(R.string.storealliance_ticket_detail_title);
        
        buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
        case R.id.btn_return:
            finish();
            break;
        case R.id.buy_now:
            if(!isLogon()){
                doLogin();
            }
            else{
                // A logged-in account without a terminal id gets dialog 21, and the purchase stops
                // here.
                if(AccountInfo.terminalId==null||AccountInfo.terminalId.length()==0){
                    showDialog(21);
                    return;
                }
                
                Intent intent=new Intent(TicketDetailActivity.this,TicketCreateOrder.class);
                // Only the ticket is put in the intent; FLAG_ACTIVITY_CLEAR_TOP reuses a
                // TicketCreateOrder already in the task by closing the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ticket", ticket);
                startActivity(intent);
            }                        
            break;
        case R.id.cut_ticket_a:
            order.adultNum--;
            ticketNumA.setText(String.valueOf(order.adultNum));
            
            setAddClickAble(addTicketA,true);//cutTicket A enable Add button enable
            
            // Adults never go below one, so reaching one disables the adult minus.
            if(order.adultNum==1){
                setCutClickAble(cutTicketA,false);//cutTicket  A disable
            }
            
            // Children may not outnumber adults, so dropping adults below the child count also
            // removes one child by rerunning the child-minus branch. For example, 3 adults and 3
            // children become 2 and 2. That branch re-enables add H, so the next line must disable
            // it again because the counts are now equal.
            if(order.childNum>order.adultNum){
                onClick(cutTicketH);
                setAddClickAble(addTicketH,false);
            }
            else if(order.childNum==order.adultNum){
                setAddClickAble(addTicketH,false);
            }else{
                setAddClickAble(addTicketH,true);//cutTicket  A,enable add button H
            }           
            
            setMoney();  
            
            break;
        case R.id.add_ticket_a:
            order.adultNum++;
            ticketNumA.setText(String.valueOf(order.adultNum));
            
            setCutClickAble(cutTicketA,true);//addTicket A, enable cut A
            
            // Reaching maxNum in total blocks both plus buttons; with maxNum 4, going to 2 adults
            // plus 2 children disables both. Otherwise a new adult makes room for one more child,
            // so add H is re-enabled.
            if((order.adultNum+order.childNum)==ticket.maxNum){
                setAddClickAble(addTicketA,false);
                setAddClickAble(addTicketH,false);
            }else{                
                setAddClickAble(addTicketH,true);
            }            
            
            setMoney();
            
            break;
        case R.id.cut_ticket_h:
            order.childNum--;
            ticketNumH.setText(String.valueOf(order.childNum));
            
            // Removing a child frees room under both the maxNum total and the adult limit, so both
            // plus buttons come back.
            setAddClickAble(addTicketA,true);//cutTicket H, enable add A and add H
            setAddClickAble(addTicketH,true);
            
            if(order.childNum==0){
                setCutClickAble(cutTicketH,false);//cutTicket H  disable
            }
            
            setMoney();
            
            break;
        case R.id.add_ticket_h:
            order.childNum++;
            ticketNumH.setText(String.valueOf(order.childNum));
            
            setCutClickAble(cutTicketH,true);//addTicket H, enable cut H
            
            // At the total cap both plus buttons stop. Otherwise, once children equal adults, only
            // add H stops, e.g. 2 adults going from 1 child to 2.
            if((order.adultNum+order.childNum)==ticket.maxNum){
                setAddClickAble(addTicketA,false);
                setAddClickAble(addTicketH,false);
            }else if(order.adultNum==order.childNum){
                setAddClickAble(addTicketH,false);
            }            
            
            setMoney();
            
            break;
        }
    }
    
    private void setMoney(){
        // Adult fare times adults plus child fare times children, also stored on the order; with
        // price 50, priceChild 25, 2 adults and 1 child it gives 125.
        order.orderPrice = ticket.price*order.adultNum+ticket.priceChild*order.childNum;
        money.setText("￥"+Util.getNumber(order.orderPrice));
    }
    
    /**
     * Clickability and icon change together, so a blocked plus button always shows the pressed
     * image.
     */
    private void setAddClickAble(ImageButton add,boolean clickAble){
        add.setClickable(clickAble);
        if(!clickAble){
            add.setImageResource(R.drawable.btn_madd_pressed);
        }else{
            add.setImageResource(R.drawable.storealliance_movie_img_add);
        }
    }
    
    /**
     * Same pairing for minus buttons: blocked ones show the pressed cut image.
     */
    private void setCutClickAble(ImageButton cut,boolean clickAble){
        cut.setClickable(clickAble);
        if(!clickAble){
            cut.setImageResource(R.drawable.btn_mcut_pressed);
        }else{
            cut.setImageResource(R.drawable.storealliance_movie_img_cut);
        }
    }

    @Override
    public void changeActivity() { }

    @Override
    public void backActivity() {
        buy.setEnabled(true);  
    }

}
