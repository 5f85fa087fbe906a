(function(){
if(document.getElementById('vs_night_mode_style')){return;}
var css=document.createElement('style');
css.id='vs_night_mode_style';
css.type='text/css';
css.innerHTML='html,body,div,p,span,ul,ol,li,dl,dt,dd,table,tr,th,td,section,article,aside,header,footer,nav,main,form,input,textarea,select,button,label,h1,h2,h3,h4,h5,h6{background-color:#1d252d !important;color:#8a949e !important;border-color:#333b44 !important;}a,a *{color:#4a7aa5 !important;}img,video{opacity:0.7;}';
(document.head||document.documentElement).appendChild(css);
})();
