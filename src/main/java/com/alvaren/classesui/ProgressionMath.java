/*
 * Pure formulas for XP thresholds, levels, stat scaling, XP decay and reward clamping.
 */
package com.alvaren.classesui;

public final class ProgressionMath {
  private ProgressionMath() {}
  /**
   * Total XP needed for a level, for example level 10 gives 200 + 180 = 380.
   */
  public static long threshold(int level){return 2L*level*level+18L*level;}
  /**
   * Inverts threshold: 380 XP gives (-18 + sqrt(324 + 3040)) / 4 = (-18 + 58) / 4 = 10.
   */
  public static double continuous(double xp){return Math.max(0,(-18+Math.sqrt(324+8*Math.max(0,xp)))/4);}
  /**
   * The small epsilon keeps a square root landing just below an integer from dropping a level.
   */
  public static int level(double xp){return (int)Math.floor(continuous(xp)+1.0e-9);}
  public static double fraction(double level){return level<=30?Math.max(0,level)/75:level<=100?0.4+0.6*(level-30)/70:Math.min(1.5,1+(level-100)/100);}
  public static double interpolate(double level,double a,double b,double c){return level<=10?Math.max(0,level)*a/10:level<=40?a+(b-a)*(level-10)/30:b+(c-b)*Math.min(60,level-40)/60;}
  public static double pressure(double xp,int cap,double ref,double specialty,double scale){double z=Math.max(0,(Math.min(1,continuous(xp)/cap)-0.4)/0.6);return ref*specialty*scale*1.2*z*z;}
  /**
   * Integrates pressure in steps of at most 1200 ticks (72000 ticks per hour) with a midpoint
   * estimate. XP never falls below the threshold of 40% of the cap, so a cap of 100 gives a floor
   * of threshold(40) = 3920, and XP already below that stays put.
   */
  public static double decay(double xp,int cap,double ref,double specialty,double scale,long ticks){if(ticks<=0||scale<=0||xp<=0)return xp;double floor=Math.min(xp,threshold((int)(cap*0.4)));while(ticks>0){long step=Math.min(ticks,1200);double hours=step/72000.0,mid=Math.max(floor,xp-pressure(xp,cap,ref,specialty,scale)*hours/2);xp=Math.max(floor,xp-pressure(mid,cap,ref,specialty,scale)*hours);ticks-=step;}return xp;}
  /**
   * A gain is clamped so total XP never passes threshold(cap), and a negative amount adds nothing.
   */
  public static double reward(double xp,double amount,int cap){return xp+Math.min(Math.max(0,amount),Math.max(0,threshold(cap)-xp));}
  public static double novice(double level,double amount){return amount*Math.max(0,1-level/12);}
  public static int production(boolean two,boolean three){return three?3:two?2:1;}
  public static double finiteRate(double value){if(!Double.isFinite(value)||value<0||value>5)throw new IllegalArgumentException("Rate must be finite and between 0 and 5.");return value;}
}
