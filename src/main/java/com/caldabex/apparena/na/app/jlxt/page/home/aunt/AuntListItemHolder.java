/*
 * Binds one AuntInfo record to a list row. The row shows the avatar, the name with optional masked
 * tails, a status badge, an age and experience line, job tags, a credit and insurance hint, a
 * sort-dependent distance or time label and an optional choose icon. Public fields that the owner
 * sets after construction steer what showView displays, and the show control passed in supplies
 * the sort field. Click handlers attached once in initViewConfig read the holder's current data at
 * click time. Share fetches the detail and then opens a popup on the main thread, call opens the
 * dialer, and a row tap either reports a choice to the callback or caches the item and opens the
 * detail route.
 */
package com.caldabex.apparena.na.app.jlxt.page.home.aunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.caldabex.apparena.android.config.ConfigConstant;
import com.caldabex.apparena.android.config.net.SimpleResponseData;
import com.caldabex.apparena.basis.ArenaBaseActivity;
import com.caldabex.apparena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.caldabex.apparena.na.app.jlxt.R;
import com.caldabex.apparena.na.app.jlxt.bean.AuntInfo;
import com.caldabex.apparena.na.app.jlxt.bean.AuntPhotoVideo;
import com.caldabex.apparena.na.app.jlxt.page.aunt.AuntChooseActivity;
import com.caldabex.apparena.na.app.jlxt.page.aunt.IAuntChooseCallback;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomeFragment;
import com.caldabex.apparena.na.app.jlxt.page.home.fragment.HomePage;
import com.caldabex.apparena.na.app.jlxt.page.search.JZJPubSearchActivity;
import com.caldabex.apparena.network.v1.BizNetworkHelp;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.cache.CacheModuleEnum;
import com.caldabex.apparena.service.layer.cache.CacheTypeEnum;
import com.caldabex.apparena.util.UIUtils;
import com.caldabex.apparena.util.time.DateUtil;
import com.caldabex.apparena.widget.IconFontTextView;
import com.caldabex.apparena.widget.message.MessageManager;
import com.caldabex.apparena.widget.text.SuperTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Desc:阿姨条目
 */
public class AuntListItemHolder extends RecyclerBaseViewHolder<AuntInfo> {
  /**
   * 阿姨选择页的显示位置
   */
  public static final int SHOW_LOCATION_CHOOSE = 1;

  /**
   * When false, showView hides the bottom button group; showView itself never makes it visible
   * again.
   */
  public boolean mShowBottomBtn = true;
  /**
   * 0 shows the sort-dependent label in mTvUpdateTime; 1 (SHOW_LOCATION_CHOOSE) allows the choose
   * icon when the callback asks for it; any other value shows neither.
   */
  public int mShowLocation;
  /**
   * When true and the phone is non-empty, its last four characters are appended to the name, e.g.
   * a phone ending 4321 gives Name(*4321).
   */
  public boolean mShowMobile;
  /**
   * Same as mShowMobile but for the ID card number, appended after the phone tail when both are
   * on.
   */
  public boolean mShowIdcard;
  //显示过滤字段
  public ArrayList<String> mShowFilterField;
  /**
   * When set, a row tap reports the aunt to it instead of opening the detail page, and it also
   * decides whether the choose icon shows and whether the view may refresh.
   */
  public IAuntChooseCallback mAuntChooseCallback;

  private ImageView mIvHeadPhoto;
  private TextView mTvName;
  private TextView mTvAgeInfo;

  private TextView mTvDescription;
  private TextView mTvFilterHint;
  private TextView mTvLab;

  private SuperTextView mStvStatus;
  private View mAuthenticateFlag;
  private SuperTextView mStvRecommendFlag;
  private IconFontTextView mStvFollowFlag;

  private View mStvWarning;
  private IconFontTextView mStvChooseIcon;
  /**
   * 底部按钮组
   */
  private View mLlBottomBtnGroup;

  private TextView mTvUpdateTime;

  /**
   * Source of the sort field. When it is an AuntListHolder, opening a detail page also flags the
   * home aunt page for refresh on resume.
   */
  private final IAuntListItemShowControl mAuntListItemShowControl;

  public AuntListItemHolder(ViewGroup parent, IAuntListItemShowControl control) {
    super(parent);
    mAuntListItemShowControl = control;
  }

  @Override
  protected int getViewLayout() {
    return R.layout.holder_aunt_list_item;
  }

  @Override
  protected boolean preventRefreshView() {
    // Returns false only when a choose callback exists and reports that the choose icon is shown;
    // in every other case the base holder receives true.
    if (mAuntChooseCallback != null) {
      return !mAuntChooseCallback.showChooseIcon();
    }
    return true;
  }

  /**
   * Background for rows whose jobStatus equals 黑名单; every other row gets white.
   */
  private static int mBlackItemBg = Color.parseColor("#F2F2F2");

  /**
   * Badge colour per job status, consulted by the default branch of configState; statuses not in
   * the map keep #F76E3C.
   */
  private static final Map<String, String> mStateColor = new HashMap<>(12);

  static {
    mStateColor.put("待岗中", "#F76E3C");
    mStateColor.put("储备", "#F76E3C");
    mStateColor.put("休假", "#36C17B");
    mStateColor.put("培训中", "#36C17B");
    mStateColor.put("外派中", "#36C17B");
    mStateColor.put("黑名单", "#999999");
    mStateColor.put("离职", "#999999");
    mStateColor.put("转行", "#E80D0D");
    mStateColor.put("不合格", "#E80D0D");
  }

  @Override
  protected void initViewConfig() {
    mIvHeadPhoto = (ImageView) $(R.id.iv_head_photo);
    mTvName = (TextView) $(R.id.tv_name);
    mAuthenticateFlag = $(R.id.ll_authenticate_flag);
    mStvRecommendFlag = (SuperTextView) $(R.id.stv_recommend_flag);
    mStvFollowFlag = (IconFontTextView) $(R.id.ift_follow_flag);
    mStvChooseIcon = (IconFontTextView) $(R.id.ift_choose_icon);
    mStvWarning = $(R.id.ll_warning);
    mStvStatus = (SuperTextView) $(R.id.stv_status);

    mTvAgeInfo = (TextView) $(R.id.tv_age_info);
    mTvFilterHint = (TextView) $(R.id.tv_filter_hint);
    mTvUpdateTime = (TextView) $(R.id.tv_update_time);
    mTvLab = (TextView) $(R.id.stv_lab);
    mTvDescription = (TextView) $(R.id.tv_description);

    mLlBottomBtnGroup = $(R.id.ll_bottom_btn_group);

    $(R.id.stv_share).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Captured at tap time, before the request, so the popup and keyboard handling target the
        // activity that was in front when the button was pressed.
        final Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        Map<String, Object> params = new HashMap<>(2);
        params.put("id", data.id);
        params.put("waterState", 0);
        MessageManager.showProgressDialog("");
        BizNetworkHelp.getInstance()
            .postAsyncHttp("/b/aunt/queryAuntDetail", params, AuntInfo.class,
                new BizNetworkHelp.HttpCallBack() {
                  @Override
                  public void onSuccess(SimpleResponseData responseData) {
                    MessageManager.closeProgressDialog();
                    if (responseData == null || responseData.data == null) {
                      return;
                    }
                    final AuntInfo auntDetail = (AuntInfo) responseData.data;
                    // Copies list-only values onto the detail: the ID-card verify flag as text,
                    // and the list photos as waterPhotos, creating the photo holder if the detail
                    // has none.
                    auntDetail.idCardVerify = String.valueOf(data.idCardVerify);
                    if (data.photoVideo != null) {
                      if (auntDetail.photoVideo == null) {
                        auntDetail.photoVideo = new AuntPhotoVideo();
                      }
                      auntDetail.photoVideo.waterPhotos = data.photoVideo.photos;
                    }
                    // The keyboard hide and the popup touch views, so they are posted to the main
                    // thread.
                    UIUtils.runInMainThread(new Runnable() {
                      @Override
                      public void run() {
                        // Hides the soft keyboard in the two activities that can host this list
                        // before the popup appears.
                        if (foregroundActivity instanceof JZJPubSearchActivity) {
                          ((JZJPubSearchActivity) foregroundActivity).hideIME();
                        } else if (foregroundActivity instanceof AuntChooseActivity) {
                          ((AuntChooseActivity) foregroundActivity).hideIME();
                        }
                        // The popup is destroyed on dismiss and cannot be closed by an outside
                        // touch or a drag.
                        new XPopup.Builder(foregroundActivity)
                            .isDestroyOnDismiss(true)
                            .moveUpToKeyboard(false) //弹窗不随软键盘上移
                            .autoFocusEditText(false)
                            .isRequestFocus(true)
                            .dismissOnTouchOutside(false)
                            .enableDrag(false)
                            .asCustom(new AuntSharePopup(foregroundActivity, auntDetail, 0))
                            .show();
                      }
                    });
                  }

                  @Override
                  public void onFailure() {
                    MessageManager.closeProgressDialog();
                  }
                });
      }
    });

    $(R.id.stv_call_phone).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data1 = Uri.parse("tel:" + data.phone);
        intent.setData(data1);
        // Any exception from startActivity, including a missing foreground activity, is caught and
        // dropped.
        try {
          ArenaBaseActivity.getForegroundActivity().startActivity(intent);
        } catch (Exception e) {

        }
      }
    });
    // An icon tap passes true to chooseAunt, while a row tap in choose mode passes false.
    mStvChooseIcon.setOnClickListener(v -> {
      if (mAuntChooseCallback != null) {
        mAuntChooseCallback.chooseAunt(true, data);
      }
    });
    //点击跳转到详情
    mHolderRootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In choose mode a row tap only reports the aunt and skips caching and navigation.
        if (mAuntChooseCallback != null) {
          mAuntChooseCallback.chooseAunt(false, data);
          return;
        }
        // The list item is saved as JSON in the session cache under AuntDetail plus its id before
        // the detail route opens.
        ServiceLayerManager.getInstance().mCacheService.save(CacheTypeEnum.session,
            CacheModuleEnum.rn, "AuntDetail" + data.id, String.class, JSON.toJSONString(data));

        if (mAuntListItemShowControl != null &&
            mAuntListItemShowControl instanceof AuntListHolder) {
          HomeFragment.needPageOnResumeRefresh(HomePage.aunt);
        }
        ARouter.getInstance()
            .build("/jzj/AuntDetail")
            .withString("auntId", data.id)
            .withInt("dataSource", 1)
            .navigation();
      }
    });
  }

  /**
   * 阿姨头像地址, 没有头像时按性别返回默认头像
   */
  public static String getAuntAvatar(AuntInfo auntInfo) {
    String auntPhoto = auntInfo.auntHeadPhoto;
    // With no head photo, sex 1 picks the man default image. A missing, empty or non-numeric sex
    // leaves sex at 0, and the woman default is used.
    if (TextUtils.isEmpty(auntPhoto)) {
      int sex = 0;
      try {
        if (auntInfo.identity != null && !TextUtils.isEmpty(auntInfo.identity.sex)) {
          sex = Integer.parseInt(auntInfo.identity.sex);
        }
      } catch (NumberFormatException ex) {
      }
      if (sex == 1) {
        return "https://oss.assets.example/appimage/aunt_gender_man.png";
      }
      return "https://oss.assets.example/appimage/aunt_gender_woman.png";
    }
    // For a stored photo URL u the result is u?imageMogr2/thumbnail/200x200.
    return auntPhoto + "?imageMogr2/thumbnail/200x200";
  }

  @Override
  protected void showView() {
    if (!mShowBottomBtn && mLlBottomBtnGroup.getVisibility() != View.GONE) {
      //不显示底部按钮组
      mLlBottomBtnGroup.setVisibility(View.GONE);
    }

    mHolderRootView.setBackgroundColor("黑名单".equals(data.jobStatus) ? mBlackItemBg : Color.WHITE);
    // Centre-crops the avatar and rounds its corners by 0.4 times UIUtils.getDip10().
    RequestOptions options = new RequestOptions()
        .transform(new MultiTransformation<>(new CenterCrop(),
            new RoundedCorners((int) (0.4 * UIUtils.getDip10()))));
    Glide.with(UIUtils.getContext()).load(getAuntAvatar(data)).apply(options).into(mIvHeadPhoto);
    // The name starts empty when identity is missing, then gains masked tails: with both flags on,
    // a phone ending 4321 and an ID ending 0012 it reads Name(*4321)(*0012).
    String name = "";
    if (data.identity != null) {
      name = data.identity.name;
    }
    if (mShowMobile && !TextUtils.isEmpty(data.phone)) {
      name += "(*" + data.phone.substring(data.phone.length() - 4) + ")";
    }
    if (mShowIdcard && data.identity != null && !TextUtils.isEmpty(data.identity.idcard)) {
      name += "(*" + data.identity.idcard.substring(data.identity.idcard.length() - 4) + ")";
    }
    mTvName.setText(name);
    data.showFollowFlag(mStvFollowFlag);
    data.showAuthenticateFlag(mAuthenticateFlag);
    // configState returns colour then label, and the label can differ from jobStatus, e.g. 上工中 is
    // shown as 上户中 in the theme colour.
    String[] statusColor = configState(data.jobStatus);
    int colorValue = Color.parseColor(statusColor[0]);
    mStvStatus.setStrokeColor(colorValue);
    mStvStatus.setTextColor(colorValue);
    mStvStatus.setText(statusColor[1]);

    // Joins the available parts with " | " and skips an age that is empty or "0", e.g. age 35,
    // working life 8 and origin X give 35岁 | 8年经验 | X人.
    StringBuffer ageInfo = new StringBuffer();
    if (data.identity != null && !TextUtils.isEmpty(data.identity.age) &&
        !"0".equals(data.identity.age)) {
      ageInfo.append(data.identity.age + "岁");
    }
    if (data.skills != null && !TextUtils.isEmpty(data.skills.workingLife)) {
      if (ageInfo.length() > 0) ageInfo.append(" | ");
      ageInfo.append(data.skills.workingLife + "年经验");
    }
    if (data.detail != null && !TextUtils.isEmpty(data.detail.nativePlace)) {
      if (ageInfo.length() > 0) ageInfo.append(" | ");
      ageInfo.append(data.detail.nativePlace + "人");
    }
    mTvAgeInfo.setText(ageInfo.toString());

    // Visibility is set in both directions because a reused holder may still carry the previous
    // row's state.
    if (data.warningCommentFlag == 1) {
      mStvWarning.setVisibility(View.VISIBLE);
    } else if (mStvWarning.getVisibility() != View.GONE) {
      mStvWarning.setVisibility(View.GONE);
    }
    if (data.jobIntensionsList == null || data.jobIntensionsList.size() == 0) {
      if (mTvLab.getVisibility() != View.GONE) {
        mTvLab.setVisibility(View.GONE);
      }
    } else {
      mTvLab.setVisibility(View.VISIBLE);
      String labs = "";
      // Shows at most three tags. [a,b,c,d] builds a,b,c..., and [a,b] builds a,b, whose trailing
      // comma is cut below.
      for (int i = 0; i < data.jobIntensionsList.size(); i++) {
        if (i >= 3) {
          labs += "...";
          break;
        }
        labs += data.jobIntensionsList.get(i);
        if (i < 2) {
          labs += ",";
        }
      }
      //去掉末尾多余的逗号
      mTvLab.setText(labs.endsWith(",") ? labs.substring(0, labs.length() - 1) : labs);
    }

    if (mSimpleDateFormat == null) {
      mSimpleDateFormat = new SimpleDateFormat("MM-dd");
    }

    // A non-empty server filterHint is used as is. Otherwise an HTML hint is built from creditFlag
    // (1 normal, 2 abnormal, null or anything else unchecked) and from whether
    // insuranceWillExpireDays is null.
    String filterHintTemp = data.filterHint;
    if (TextUtils.isEmpty(filterHintTemp)) {
      String creditFlagFilterHint = "<font color='#999999'>信用未查</font>";
      if (data.creditFlag != null) {
        if (data.creditFlag == 1) {
          creditFlagFilterHint = "<font color='#36C17B'>信用正常</font>";
        } else if (data.creditFlag == 2) {
          creditFlagFilterHint = "<font color='#E80D0D'>信用异常</font>";
        }
      }
      filterHintTemp =
          creditFlagFilterHint + " <font color='#999999'>|</font> " + ((data.insuranceWillExpireDays == null) ?
              "<font color='#E80D0D'>保险暂无</font>" :
              "<font color='#36C17B'>保险在保</font>");
    }
    if (!TextUtils.isEmpty(filterHintTemp)) {
      mTvFilterHint.setVisibility(View.VISIBLE);
      // Text is parsed as HTML only when it contains a font tag, and Android N and above take the
      // extra mode argument.
      if (filterHintTemp.contains("<font")) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          mTvFilterHint.setText(Html.fromHtml(filterHintTemp, Html.FROM_HTML_MODE_LEGACY));
        } else {
          mTvFilterHint.setText(Html.fromHtml(filterHintTemp));
        }
      } else {
        mTvFilterHint.setText(filterHintTemp);
      }
    } else {
      mTvFilterHint.setVisibility(View.GONE);
    }

    // The sort field from the control picks the label, and an empty field means updateTime. A
    // value matching no case leaves whatever text the view already had.
    if (mShowLocation == 0) {
      String sortTemp = "";
      if (mAuntListItemShowControl != null) {
        sortTemp = mAuntListItemShowControl.getSortField();
      }
      if (TextUtils.isEmpty(sortTemp)) {
        sortTemp = "updateTime";
      }
      switch (sortTemp) {
        case "distance":
          // The distance text is parsed as a float and truncated. Below 1000 it shows as 米,
          // otherwise as 千米 to one decimal, e.g. 1530 gives 1.5千米. Zero, negative or unparsable
          // values show the no-address text.
          int distance = 0;
          try {
            if (!TextUtils.isEmpty(data.distance)) {
              distance = (int) Float.parseFloat(data.distance);
            }
          } catch (Exception ex) {
          }
          if (distance > 0) {
            if (distance < 1000) {
              mTvUpdateTime.setText(distance + "米");
            } else {
              mTvUpdateTime.setText(String.format("%.1f", (distance / 1000f)) + "千米");
            }
          } else {
            mTvUpdateTime.setText("没有现住地址");
          }
          break;
        case "updateTime":
          // updateTime holds epoch milliseconds as text, and a non-numeric value leaves the
          // previous label in place.
          if (!TextUtils.isEmpty(data.updateTime)) {
            try {
              mTvUpdateTime.setText(
                  DateUtil.getNewChatTimeSketchy(new Date(Long.parseLong(data.updateTime)).getTime
                      (), false, true, " HH:mm", " MM-dd") + "更新");
            } catch (NumberFormatException ex) {

            }
          } else {
            mTvUpdateTime.setText("");
          }
          break;
        case "addTime":
          mTvUpdateTime.setText(
              DateUtil.getNewChatTimeSketchy(new Date(data.addTime).getTime
                  (), false, true, " HH:mm", " MM-dd") + "创建");
          break;
      }
    }

    if (data.description != null && !TextUtils.isEmpty(data.description.description)) {
      mTvDescription.setVisibility(View.VISIBLE);
      mTvDescription.setText(data.description.description);
    } else if (mTvDescription.getVisibility() != View.GONE) {
      mTvDescription.setVisibility(View.GONE);
    }

    // The choose icon is handled only on the choose page, and only with a callback that wants the
    // icon shown.
    if (mShowLocation == 1 && mAuntChooseCallback != null && mAuntChooseCallback.showChooseIcon()) {
      //选择页
      if (mStvChooseIcon.getVisibility() != View.VISIBLE) {
        mStvChooseIcon.setVisibility(View.VISIBLE);
      }
      // The glyph and colour reflect whether this id is already in the callback's choose list.
      boolean has = mAuntChooseCallback.existChooseList(data.id, null);
      mStvChooseIcon.setTextImg2(has ? "e91a" : "e621");
      // Both colours are cached in statics on first use, with 0 meaning not yet resolved, so the
      // theme colour is read once per process.
      if (mChooseIconSelectColor == 0) {
        mChooseIconSelectColor = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
      }
      if (mChooseIconNormalColor == 0) {
        mChooseIconNormalColor =
            UIUtils.getColor(com.caldabex.apparena.android.config.basis.R.color.font_color_ccc);
      }
      mStvChooseIcon.setTextColor(has ? mChooseIconSelectColor : mChooseIconNormalColor);
    }

    // Lists fields to hide. Only state is recognised, and it makes the status badge invisible
    // while keeping its space.
    if (mShowFilterField != null && mShowFilterField.size() != 0) {
      for (String field : mShowFilterField) {
        switch (field) {
          case "state": {
            mStvStatus.setVisibility(View.INVISIBLE);
            break;
          }
        }
      }
    }
  }

  private static int mChooseIconSelectColor;
  private static int mChooseIconNormalColor;
  private static SimpleDateFormat mSimpleDateFormat;

  /**
   * Returns a two-element array of colour string and display label. An empty status gives #F76E3C
   * with 待岗中. 试用 takes the theme colour, and 上户中 or 上工中 also take the theme colour, both labelled
   * 上户中. Statuses in the map take their mapped colour, and any other status keeps #F76E3C with its
   * own text.
   */
  public static String[] configState(String jobStatus) {
    String[] statusColor = new String[2];
    if (TextUtils.isEmpty(jobStatus)) {
      statusColor[0] = "#F76E3C";
      statusColor[1] = "待岗中";
    } else {
      String colorStr = "#F76E3C";
      switch (jobStatus) {
        case "试用":
          colorStr = ConfigConstant.getInstance().mMainThemeColor;
          break;
        case "上户中":
        case "上工中":
          colorStr = ConfigConstant.getInstance().mMainThemeColor;
          jobStatus = "上户中";
          break;
        default:
          if (mStateColor.containsKey(jobStatus)) {
            colorStr = mStateColor.get(jobStatus);
          } else if (TextUtils.isEmpty(jobStatus)) {
            jobStatus = "待岗中";
          }
          break;
      }
      statusColor[0] = colorStr;
      statusColor[1] = jobStatus;
    }
    return statusColor;
  }
}
